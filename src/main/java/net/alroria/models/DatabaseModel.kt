/*
 * Describes a table by its name, key column and column types.
 */
package net.alroria.models

data class DatabaseModel(val tableName: String, val keyField: String, val fields: Map<String, DatabaseType>)
