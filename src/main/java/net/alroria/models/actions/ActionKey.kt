package net.alroria.models.actions

/**
 * Each entry is one action kind; renaming an entry changes its name string.
 */
enum class ActionKey {
    CREATE_ITEM, UPDATE_ITEM, MARK_REMINDER_DISMISSED, DELETE_ITEM,
    CREATE_LIST, UPDATE_LIST, RESTART_LIST, DELETE_LIST,
    UPDATE_USER_INFO
}
