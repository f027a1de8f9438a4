/*
 * Two location kinds, SEARCH and MANUAL, with ordinals 0 and 1.
 */
package net.alroria.models

enum class LocationType {
  SEARCH,
  MANUAL,
}
