/*
 * Lists the four column types that a DatabaseModel field can declare.
 */
package net.alroria.models

enum class DatabaseType {
    BOOLEAN,
    INTEGER,
    FLOAT,
    STRING
}
