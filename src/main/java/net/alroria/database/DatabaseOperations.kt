/*
 * Turns a JSON object into a single UPDATE for the row whose key field matches. Only the model's
 * fields that appear in the JSON are set, and each value is cast to the field's declared
 * DatabaseType.
 */
package net.alroria.database

import com.google.gson.JsonObject
import net.alroria.models.DatabaseModel
import net.alroria.models.DatabaseType

class DatabaseOperations {
    companion object {
        fun patchModel(database: TodoDatabase, model: DatabaseModel, item: JsonObject) {
            val keyVal = item[model.keyField].asString
            val values = mutableListOf<Any?>()
            val assignments = mutableListOf<String>()
            for ((field, type) in model.fields) {
                if (field == model.keyField) {
                    // do not update key fields
                    continue
                }
                // Absent fields are skipped, while an explicit JSON null writes SQL NULL; values
                // and assignments grow together so each ? lines up with its value.
                item[field]?.let {
                    values.add(
                        if (it.isJsonNull) null
                        else when (type) {
                            DatabaseType.FLOAT -> it.asFloat
                            DatabaseType.INTEGER -> it.asInt
                            DatabaseType.BOOLEAN -> it.asBoolean
                            else -> it.asString
                        }
                    )
                    assignments.add("$field = ?")
                }
            }
            if (values.isEmpty()) {
                return  // nothing to do
            }
            val setClause = assignments.joinToString(", ")
            // The key value goes last to bind the WHERE placeholder, e.g. fields a, b give [a, b,
            // key].
            values.add(keyVal)  // push on at end
            val sql = "UPDATE ${model.tableName} SET $setClause WHERE ${model.keyField} = ?"
            database.openHelper.writableDatabase.execSQL(sql, values.toTypedArray())
        }
    }
}
