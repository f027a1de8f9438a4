package net.alroria

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant
import java.util.UUID
import org.junit.Assert.assertEquals

/** Sets the opened app's device up through the bridge, as the page does on load. */
internal fun AppTest.initializeDevice() {
    bridge.initializeDevice()
    awaitScript("androidDatabaseInitCallback?.({ status: 'DONE' })")
}

/** A mutation as the page writes it (models/Mutation.kt). */
internal fun mutation(action: String, input: JsonObject) = JsonObject().apply {
    addProperty("mutationId", UUID.randomUUID().toString())
    addProperty("spec", 1)
    addProperty("action", action)
    addProperty("clientTimestamp", Instant.now().toString())
    add("input", input)
}

/** Stores rows through the bridge's execute and waits for its null answer. */
internal fun AppTest.execute(callId: Int, vararg mutations: JsonObject) {
    bridge.execute(callId, JsonArray().apply { mutations.forEach { add(it) } }.toString(), false)
    assertEquals("null", awaitAnswer(callId))
}
