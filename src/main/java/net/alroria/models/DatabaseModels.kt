/*
 * Declares the items and lists table schemas as shared DatabaseModel values on a companion object,
 * so callers use them without creating an instance. Each schema gives its table name and key
 * column, and maps every column to a DatabaseType. The key column also appears in the field map as
 * STRING.
 */
package net.alroria.models

class DatabaseModels {
    companion object {
        /**
         * This is the item schema, keyed by itemId. listId and parentId are plain STRING columns
         * here. mapOf keeps insertion order, so code that iterates fields sees the columns in the
         * order written. If a key appeared twice in mapOf, the last type would silently win.
         */
        val todoItemModel = DatabaseModel(
            "items",
            "itemId",
            mapOf(
                Pair("itemId", DatabaseType.STRING),
                Pair("title", DatabaseType.STRING),
                Pair("done", DatabaseType.BOOLEAN),
                Pair("createdDateTime", DatabaseType.STRING),
                Pair("ordinal", DatabaseType.INTEGER),
                Pair("parentId", DatabaseType.STRING),
                Pair("completedDateTime", DatabaseType.STRING),
                Pair("originalStartDateTime", DatabaseType.STRING),
                Pair("nextStartDateTime", DatabaseType.STRING),
                Pair("reminderDismissed", DatabaseType.BOOLEAN),
                Pair("collapsed", DatabaseType.BOOLEAN),
                Pair("startMarkerType", DatabaseType.STRING),
                Pair("startReminderType", DatabaseType.STRING),
                Pair("repeatType", DatabaseType.STRING),
                Pair("customRepeatIntervalUnit", DatabaseType.STRING),
                Pair("customRepeatIntervalCount", DatabaseType.INTEGER),
                Pair("customRepeatScheduleMode", DatabaseType.STRING),
                Pair("listId", DatabaseType.STRING),
            )
        )

        /**
         * This is the list schema, keyed by listId. showInNow is declared STRING, unlike the
         * BOOLEAN showInNowOnlyWhenInContext beside it, and radiusMeters is stored as INTEGER.
         */
        val todoListModel = DatabaseModel(
            "lists",
            "listId",
            mapOf(
                Pair("listId", DatabaseType.STRING),
                Pair("name", DatabaseType.STRING),
                Pair("ordinal", DatabaseType.INTEGER),
                Pair("mode", DatabaseType.STRING),
                Pair("state", DatabaseType.STRING),
                Pair("parentId", DatabaseType.STRING),
                Pair("collapsed", DatabaseType.BOOLEAN),
                Pair("showCompleted", DatabaseType.BOOLEAN),
                Pair("showInNow", DatabaseType.STRING),
                Pair("showInNowOnlyWhenInContext", DatabaseType.BOOLEAN),
                Pair("notify", DatabaseType.BOOLEAN),
                Pair("locationType", DatabaseType.STRING),
                Pair("radiusMeters", DatabaseType.INTEGER),
                Pair("location", DatabaseType.STRING),
                Pair("keyword", DatabaseType.STRING),
                Pair("deviceId", DatabaseType.STRING),
                Pair("mustUseLocation", DatabaseType.BOOLEAN),
            )
        )
    }
}
