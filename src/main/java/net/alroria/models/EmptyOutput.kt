/*
 * Wraps a response that has no payload, only an optional ResponseError.
 */
package net.alroria.models

data class EmptyOutput(val error: ResponseError?)
