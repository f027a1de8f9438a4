/*
 * Gson adapter that writes an Instant as the text the database's converter produces, which
 * InstantDeserializer reads back unchanged.
 */
package net.alroria.models.serializers

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import net.alroria.database.RoomTypeConverters
import org.threeten.bp.Instant

/**
 * Writes the same ISO text that the database stores.
 */
class InstantSerializer : JsonSerializer<Instant> {
    /**
     * The result is one plain JSON string rather than an object holding the Instant's fields.
     */
    override fun serialize(src: Instant, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(RoomTypeConverters.fromInstant(src))
}
