/*
 * Two-valued outcome of a request: either success or failure.
 */
package net.alroria.models

enum class RequestResultType {
    SUCCESS,
    FAILURE
}
