/*
 * Names a single item by its string itemId as an action target.
 */
package net.alroria.models.actions

data class ItemTargetInput(val itemId: String)
