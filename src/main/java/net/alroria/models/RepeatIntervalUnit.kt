package net.alroria.models

/**
 * Lists six interval units, running from minutes up to years.
 */
enum class RepeatIntervalUnit {
    MINUTES,
    HOURS,
    DAYS,
    WEEKS,
    MONTHS,
    YEARS
}
