/*
 * Points logback at this test's Application before each test. The first test logs one line per
 * level through the bridge, then checks that getLogHistory returns all four lines and that the log
 * file starts with that history. The second checks that, without the file, the call answers with a
 * message.
 */
package net.alroria

import ch.qos.logback.classic.LoggerContext
import ch.qos.logback.classic.util.ContextInitializer
import ch.qos.logback.core.android.AndroidContextUtil
import com.google.gson.JsonParser
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.slf4j.LoggerFactory

/** The page's log lines go to filesDir/logs/Alroria.log and getLogHistory reads it back. */
class LogsTest : AppTest() {
    private val logFile get() = File(app.filesDir, "logs/Alroria.log")

    /** logback configures once per JVM: point it at this test's Application (BUILD.md). */
    @Before
    fun configureLogbackForThisApp() {
        // Resetting the shared context drops the configuration made for an earlier test's
        // Application. Setting the Android properties before autoConfig lets the configured log
        // file land under this app's files directory.
        val context = LoggerFactory.getILoggerFactory() as LoggerContext
        context.reset()
        AndroidContextUtil(app).setupProperties(context)
        ContextInitializer(context).autoConfig()
    }

    @Test
    fun pageLogLinesAreWrittenToTheLogFileAndReadBack() {
        launch()
        bridge.logError("page error 1")
        bridge.logWarn("page warn 2")
        bridge.logInfo("page info 3")
        bridge.logDebug("page debug 4")
        bridge.getLogHistory(1)

        val history = JsonParser.parseString(awaitAnswer(1)).asString
        // Level names are padded to five characters, hence the two spaces after WARN and INFO.
        for (line in listOf("ERROR .* - page error 1", "WARN  .* - page warn 2", "INFO  .* - page info 3", "DEBUG .* - page debug 4")) {
            assertTrue(line, Regex(line).containsMatchIn(history))
        }
        assertTrue(logFile.readText().startsWith(history))
    }

    @Test
    fun logHistoryWithoutTheFileAnswersLogFileNotFound() {
        launch()
        assertTrue(logFile.delete())
        bridge.getLogHistory(1)
        assertEquals("\"Log file not found\"", awaitAnswer(1))
    }
}
