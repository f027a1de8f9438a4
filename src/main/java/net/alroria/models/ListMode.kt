/*
 * Two list modes, PROJECT first, the reverse of GroupType's order for the same names.
 */
package net.alroria.models

enum class ListMode {
  PROJECT,
  CHECKLIST,
}
