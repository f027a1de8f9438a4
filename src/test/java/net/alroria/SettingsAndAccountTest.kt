/*
 * Exercises the bridge's numbered request calls for settings, the account and app info: each call
 * carries an id and awaitAnswer returns the answer sent to the page for that id, with a JSON null
 * arriving as the text "null" and strings arriving quoted.
 */
package net.alroria

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import net.alroria.utils.CredentialStorage
import org.junit.Assert.assertEquals
import org.junit.Test

/** Settings, the account and app info. */
class SettingsAndAccountTest : AppTest() {
    @Test
    fun settingsAreStoredReadBackAndCleared() {
        launch()
        bridge.setSetting(1, "theme", "dark")
        assertEquals("null", awaitAnswer(1))
        // The second write replaces the first, so the read below returns "light".
        bridge.setSetting(2, "theme", "light")
        awaitAnswer(2)
        bridge.getSetting(3, "theme")
        assertEquals("\"light\"", awaitAnswer(3))
        bridge.clearSetting(4, "theme")
        assertEquals("null", awaitAnswer(4))
        bridge.getSetting(5, "theme")
        assertEquals("null", awaitAnswer(5))
    }

    @Test
    fun accountIsNullSignedOutThenTheStoredTokenAndTheMergedUserInfo() {
        // The server's user info reaches this device only once it is set up, so before
        // initializeDevice both answers are null.
        server.addMutation("other-device", mutation("UPDATE_USER_INFO", userInfo("name" to "Ann", "theme" to "dark")))
        launch()
        bridge.getAccessToken(1)
        bridge.getUserInfo(2)
        assertEquals("null", awaitAnswer(1))
        assertEquals("null", awaitAnswer(2))

        initializeDevice()
        execute(3, mutation("UPDATE_USER_INFO", userInfo("theme" to "light", "lang" to "de")))
        bridge.getAccessToken(4)
        bridge.getUserInfo(5)
        val token = CredentialStorage.getInstance(app).getCredentials().accessToken
        assertEquals("\"$token\"", awaitAnswer(4))
        // Merged result: name comes from the server, theme is overwritten by the local update and
        // lang is added.
        assertEquals(
            JsonParser.parseString("""{"name":"Ann","theme":"light","lang":"de"}"""),
            JsonParser.parseString(awaitAnswer(5))
        )
    }

    @Test
    fun appInfoAnswersVersionAndPlatform() {
        launch()
        bridge.getAppInfo(1)
        // The answer is a string holding the JSON text.
        val info = JsonParser.parseString(JsonParser.parseString(awaitAnswer(1)).asString).asJsonObject
        assertEquals("1.3", info["version"].asString)
        assertEquals("android", info["platform"].asString)
    }

    /**
     * Wraps the pairs into the userInfo object that UPDATE_USER_INFO takes.
     */
    private fun userInfo(vararg fields: Pair<String, String>) = JsonObject().apply {
        add("userInfo", JsonObject().apply { fields.forEach { addProperty(it.first, it.second) } })
    }
}
