/*
 * Tells Room how to store the app's date, time, enum and location types as text columns and read
 * them back. Each type has a pair of static converters, one to a string and one from it, and every
 * converter passes null through unchanged. Dates use ISO-8601 text, enums use their names, and
 * Geoloc uses JSON through the shared Gson instance. A stored value therefore reads back only if
 * its writer and reader agree on that text form.
 */
package net.alroria.database

import androidx.room.TypeConverter
import kotlin.jvm.JvmStatic
import net.alroria.models.GroupType
import net.alroria.models.ListMode
import net.alroria.models.ListState
import net.alroria.models.LocalTimeMarkerType
import net.alroria.models.RepeatIntervalUnit
import net.alroria.models.RepeatScheduleMode
import net.alroria.models.RepeatType
import net.alroria.models.StartReminderType
import net.alroria.models.actions.ActionKey
import net.alroria.models.location.Geoloc
import net.alroria.services.GsonService
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

object RoomTypeConverters {
    private val dateFormatter = DateTimeFormatter.ISO_DATE
    private val dateTimeFormatter = DateTimeFormatter.ISO_DATE_TIME

    // LocalDateTime
    // date and time with no time zone
    @JvmStatic
    @TypeConverter
    fun fromLocalDateTime(date: LocalDateTime?): String? {
        // Written with ISO_DATE_TIME, which for a LocalDateTime gives the date, a 'T' and the
        // time, with no offset or zone.
        return date?.format(dateTimeFormatter)
    }

    @JvmStatic
    @TypeConverter
    fun toLocalDateTime(localDateTimeString: String?): LocalDateTime? {
        return localDateTimeString?.let {
            // A malformed string throws DateTimeParseException rather than returning null.
            dateTimeFormatter.parse(it) { query -> LocalDateTime.from(query) }
        }
    }

    // Instant
    // Timestamp, i.e. LocalDateTime + time zone, i.e. an absolute point in time
    @JvmStatic
    @TypeConverter
    fun fromInstant(instant: Instant?): String? {
        // Instant.toString gives ISO-8601 in UTC ending in 'Z', which ISO_DATE_TIME below can read
        // back.
        return instant?.toString()
    }

    @JvmStatic
    @TypeConverter
    fun toInstant(instantString: String?): Instant? {
        return instantString?.let {
            // Instant.from needs an offset or zone in the text; a value without one, such as a
            // string from fromLocalDateTime, throws DateTimeException.
            dateTimeFormatter.parse(it) { query -> Instant.from(query) }
        }
    }

    // Group Type
    @JvmStatic
    @TypeConverter
    fun fromGroupType(groupType: GroupType?): String? {
        // Enum values are stored as toString and read back with valueOf, which matches constant
        // names, so the pair round-trips only while toString returns the name.
        return groupType?.toString()
    }

    @JvmStatic
    @TypeConverter
    fun toGroupType(groupTypeString: String?): GroupType? {
        // An unknown or renamed name makes valueOf throw IllegalArgumentException, so renaming a
        // constant breaks reading rows already stored with the old name; the same holds for each
        // enum pair below.
        return groupTypeString?.let { GroupType.valueOf(it) }
    }

    // Marker Type
    @JvmStatic
    @TypeConverter
    fun fromLocalTimeMarkerType(markerType: LocalTimeMarkerType?): String? {
        return markerType?.toString()
    }

    @JvmStatic
    @TypeConverter
    fun toLocalTimeMarkerType(localTimeMarkerTypeString: String?): LocalTimeMarkerType? {
        return localTimeMarkerTypeString?.let { LocalTimeMarkerType.valueOf(it) }
    }

    // Reminder Type
    @JvmStatic
    @TypeConverter
    fun fromReminderType(reminderType: StartReminderType?): String? {
        return reminderType?.toString()
    }

    @JvmStatic
    @TypeConverter
    fun toReminderType(reminderTypeString: String?): StartReminderType? {
        return reminderTypeString?.let { StartReminderType.valueOf(it) }
    }

    // Repeat Type
    @JvmStatic
    @TypeConverter
    fun fromRepeatType(repeatType: RepeatType?): String? {
        return repeatType?.toString()
    }

    @JvmStatic
    @TypeConverter
    fun toRepeatType(repeatTypeString: String?): RepeatType? {
        return repeatTypeString?.let { RepeatType.valueOf(it) }
    }

    // Repeat Interval Unit
    @JvmStatic
    @TypeConverter
    fun fromRepeatIntervalUnit(repeatIntervalUnit: RepeatIntervalUnit?): String? {
        return repeatIntervalUnit?.toString()
    }

    @JvmStatic
    @TypeConverter
    fun toRepeatIntervalUnit(repeatIntervalUnitString: String?): RepeatIntervalUnit? {
        return repeatIntervalUnitString?.let { RepeatIntervalUnit.valueOf(it) }
    }

    // Repeat Schedule Mode
    @JvmStatic
    @TypeConverter
    fun fromRepeatScheduleMode(repeatScheduleMode: RepeatScheduleMode?): String? {
        return repeatScheduleMode?.toString()
    }

    @JvmStatic
    @TypeConverter
    fun toRepeatScheduleMode(repeatScheduleModeString: String?): RepeatScheduleMode? {
        return repeatScheduleModeString?.let { RepeatScheduleMode.valueOf(it) }
    }

    // List Mode
    @JvmStatic
    @TypeConverter
    fun fromListMode(listMode: ListMode?): String? {
        return listMode?.toString()
    }

    @JvmStatic
    @TypeConverter
    fun toListMode(listModeString: String?): ListMode? {
        return listModeString?.let { ListMode.valueOf(it) }
    }

    // List State
    @JvmStatic
    @TypeConverter
    fun fromListState(listState: ListState?): String? {
        return listState?.toString()
    }

    @JvmStatic
    @TypeConverter
    fun toListState(listStateString: String?): ListState? {
        return listStateString?.let { ListState.valueOf(it) }
    }

    // Key
    @JvmStatic
    @TypeConverter
    fun fromActionKey(actionKey: ActionKey?): String? {
        return actionKey?.toString()
    }

    @JvmStatic
    @TypeConverter
    fun toActionKey(actionKeyString: String?): ActionKey? {
        return actionKeyString?.let { ActionKey.valueOf(it) }
    }

    // Geoloc
    @JvmStatic
    @TypeConverter
    fun toGeoloc(geolocString: String?): Geoloc? {
        // Geoloc is kept as a JSON string via GsonService.gson, and JSON that does not fit Geoloc
        // makes Gson throw a JsonSyntaxException.
        return geolocString?.let { GsonService.gson.fromJson(it, Geoloc::class.java) }
    }

    @JvmStatic
    @TypeConverter
    fun fromGeoloc(geoloc: Geoloc?): String? {
        // Must produce JSON that toGeoloc above can read back with the same Gson instance.
        return geoloc?.let { GsonService.gson.toJson(it) }
    }
}
