/*
 * Two group kinds, CHECKLIST first; ListMode declares the same names in reverse, so their ordinals
 * differ.
 */
package net.alroria.models

enum class GroupType {
  CHECKLIST,
  PROJECT,
}
