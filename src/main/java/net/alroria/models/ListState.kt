/*
 * Four list states with ordinals 0 to 3, READY first and ARCHIVED last.
 */
package net.alroria.models

enum class ListState {
  READY,
  IN_PROGRESS,
  COMPLETE,
  ARCHIVED
}
