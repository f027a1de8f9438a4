/*
 * Defines the Room entity for the "lists" table, one row per list keyed by listId, holding its
 * name, ordinal, mode and optional display, location and notification settings.
 */
package net.alroria.database.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import net.alroria.models.ListMode
import net.alroria.models.ListState
import net.alroria.models.LocationType
import net.alroria.models.ShowInNow

/**
 * Every property after mode defaults to null, so a row can be built from listId, name, ordinal and
 * mode alone, and the Boolean flags can be null as well as true or false.
 */
@Entity(tableName = "lists")
data class TodoList(
    @PrimaryKey var listId: String,
    var name: String,
    var ordinal: Long,
    var mode: ListMode,
    var state: ListState? = null,
    var parentId: String? = null,
    var collapsed: Boolean? = null,
    var showCompleted: Boolean? = null,
    var showInNow: ShowInNow? = null,
    var showInNowOnlyWhenInContext: Boolean? = null,
    var notify: Boolean? = null,
    var locationType: LocationType? = null,
    var radiusMeters: Long? = null,
    var location: String? = null,
    var keyword: String? = null,
    var deviceId: String? = null,
    // Set on lists that work by location; TodoListDao.getLocationLists selects on it.
    var mustUseLocation: Boolean? = null
)
