package net.alroria.database.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import net.alroria.models.LocalTimeMarkerType
import net.alroria.models.RepeatIntervalUnit
import net.alroria.models.RepeatScheduleMode
import net.alroria.models.RepeatType
import net.alroria.models.StartReminderType
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime

/**
 * Only itemId, title, done, createdDateTime and ordinal must be given; every other column defaults
 * to null when unset. Creation and completion times are Instants, while start times are zone-less
 * LocalDateTime values.
 */
@Entity(tableName = "items")
data class TodoItem (
        @PrimaryKey var itemId: String,
        var title: String,
        var done: Boolean,
        var createdDateTime: Instant,
        var ordinal: Long,
        var parentId: String? = null,

        var completedDateTime: Instant? = null,

        var originalStartDateTime: LocalDateTime? = null,
        var nextStartDateTime: LocalDateTime? = null,
        var reminderDismissed: Boolean? = null,

        var collapsed: Boolean? = null,

        var startMarkerType: LocalTimeMarkerType? = null,
        var startReminderType: StartReminderType? = null,

        var repeatType: RepeatType? = null,
        var customRepeatIntervalUnit: RepeatIntervalUnit? = null,
        var customRepeatIntervalCount: Long? = null,
        var customRepeatScheduleMode: RepeatScheduleMode? = null,

        var listId: String? = null
        )
