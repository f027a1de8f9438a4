/*
 * Wraps a ResponseError in an exception. Calling log() writes the error's message, code and stack
 * to SLF4J at error level, with this exception attached.
 */
package net.alroria.exceptions

import net.alroria.models.ResponseError

import org.slf4j.LoggerFactory

class SyncResponseException(message: String, val error: ResponseError): Exception(message) {
    private val logger = LoggerFactory.getLogger(SyncResponseException::class.java)

    fun log() {
        logger.error("${error.message} - Code: ${error.code} Stack: ${error.stack}", this)
    }
}
