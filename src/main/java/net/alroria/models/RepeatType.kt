/*
 * Five repeat kinds: four fixed periods plus a CUSTOM choice.
 */
package net.alroria.models

enum class RepeatType {
    DAILY,
    WEEKLY,
    MONTHLY,
    ANNUALLY,
    CUSTOM
}
