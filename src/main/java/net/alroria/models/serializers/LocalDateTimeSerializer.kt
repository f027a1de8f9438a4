/*
 * Gson adapter that writes a LocalDateTime as the text the database's converter produces, which
 * LocalDateTimeDeserializer reads back unchanged.
 */
package net.alroria.models.serializers

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import net.alroria.database.RoomTypeConverters
import org.threeten.bp.LocalDateTime

/**
 * Writes the same ISO text that the database stores.
 */
class LocalDateTimeSerializer : JsonSerializer<LocalDateTime> {
    /**
     * The result is one plain JSON string rather than an object holding the date and time fields.
     */
    override fun serialize(src: LocalDateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(RoomTypeConverters.fromLocalDateTime(src))
}
