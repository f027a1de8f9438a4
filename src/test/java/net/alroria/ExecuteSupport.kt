package net.alroria

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals

/** Stores rows through the bridge's execute and waits for its null answer. */
internal fun AppTest.execute(callId: Int, vararg mutations: JsonObject) {
    bridge.execute(callId, JsonArray().apply { mutations.forEach { add(it) } }.toString(), false)
    assertEquals("null", awaitAnswer(callId))
}
