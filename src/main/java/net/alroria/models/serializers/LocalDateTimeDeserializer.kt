/*
 * Gson adapter that turns a JSON string into a LocalDateTime through the database's converter, so
 * JSON fields and stored rows share one text form.
 */
package net.alroria.models.serializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import net.alroria.database.RoomTypeConverters
import org.threeten.bp.LocalDateTime

/**
 * Reads the same ISO text that the database stores.
 */
class LocalDateTimeDeserializer : JsonDeserializer<LocalDateTime> {
    /**
     * Whatever the converter returns for the string, null included, becomes the field's value.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocalDateTime? =
        RoomTypeConverters.toLocalDateTime(json.asString)
}
