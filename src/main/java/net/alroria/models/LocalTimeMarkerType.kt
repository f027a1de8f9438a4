/*
 * Tells apart a marker holding only a date from one holding date and time.
 */
package net.alroria.models

enum class LocalTimeMarkerType {
    DATE_ONLY,
    DATE_AND_TIME
}
