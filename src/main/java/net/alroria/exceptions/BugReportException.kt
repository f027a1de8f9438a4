/*
 * Defines an exception type that carries only a message string.
 */
package net.alroria.exceptions

class BugReportException(message: String) : Exception(message)
