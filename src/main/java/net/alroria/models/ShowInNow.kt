/*
 * Enumerates exactly two options, FIRST and ALL, with no extra fields.
 */
package net.alroria.models

enum class ShowInNow {
    FIRST,
    ALL
}
