/*
 * Computes a file's SHA-1 digest as lowercase hex. The whole file is read into memory first, and
 * the result is 40 characters.
 */
package net.alroria.extensions

import java.io.File
import java.security.MessageDigest

fun File.getSha1Hash(): String {
    val bytes = this.readBytes()
    val digest = MessageDigest.getInstance("SHA-1").digest(bytes)
    var hash = ""
    for (byte in digest) {
        hash += "%02x".format(byte)
    }
    return hash
}
