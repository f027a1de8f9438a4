/*
 * Pairs an identifier of any type with its display text.
 */
package net.alroria.models

data class Choice<T>(val id: T, val text: String)
