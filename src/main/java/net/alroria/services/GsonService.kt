/*
 * Holds two process-wide Gson instances built from one builder recipe: one compact and one
 * pretty-printing. Both write nulls and use custom adapters for ThreeTen Instant and
 * LocalDateTime.
 */
package net.alroria.services

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import net.alroria.models.serializers.InstantDeserializer
import net.alroria.models.serializers.InstantSerializer
import net.alroria.models.serializers.LocalDateTimeDeserializer
import net.alroria.models.serializers.LocalDateTimeSerializer
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime

class GsonService {
  companion object {
    /**
     * Each call returns a fresh builder, so turning on pretty printing for one instance leaves the
     * other compact.
     */
    private fun createCommonBuilder(): GsonBuilder = GsonBuilder()
      .serializeNulls()
      .registerTypeAdapter(Instant::class.java, InstantSerializer())
      .registerTypeAdapter(Instant::class.java, InstantDeserializer())
      .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeSerializer())
      .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeDeserializer())

    val gson: Gson = createCommonBuilder().create()

    val gsonPretty: Gson = createCommonBuilder()
        .setPrettyPrinting()
        .create()
  }
}
