/*
 * Tests device set-up, sign-out and both directions of sync against an in-process sync server.
 * Mutations added to the server as from "other-device" are fetched into the Room database, while
 * mutations passed to bridge.execute are applied locally, queued and sent. Helpers read the
 * database directly, build mutation JSON and pull the status words out of
 * androidDatabaseInitCallback scripts. Network state, server refusals and busy coroutine workers
 * are varied to check what stays queued, what sync results are recorded in settings and what the
 * page is told.
 */
package net.alroria

import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import net.alroria.database.TodoDatabase
import net.alroria.services.AlroriaFirebaseMessagingService
import net.alroria.services.MutationSender
import net.alroria.utils.CredentialStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.Instant
import syncserver.SyncServer

class SyncTest : AppTest() {
    private val db get() = TodoDatabase.getDatabase(app, GlobalScope)

    /**
     * Runs a suspending DAO block on the IO dispatcher and blocks the test thread until it
     * returns.
     */
    private fun <T> query(block: suspend TodoDatabase.() -> T): T = runBlocking(Dispatchers.IO) { db.block() }
    private fun setting(key: String) = query { settingsDao().get(key) }
    private fun queued() = query { mutationDao().getAll().map { it.mutationId } }
    private fun itemIds() = query { itemDao().getAllItems().map { it.itemId } }

    private fun json(text: String) = JsonParser.parseString(text).asJsonObject

    /**
     * Takes the text between status: ' and the next quote, so a script holding status: 'DONE'
     * gives DONE.
     */
    private fun statuses() = scripts.filter { it.startsWith("androidDatabaseInitCallback") }
        .map { it.substringAfter("status: '").substringBefore("'") }

    private fun createList(listId: String, name: String = listId) = mutation("CREATE_LIST", JsonObject().apply {
        add("newList", json("""{"listId": "$listId", "name": "$name", "ordinal": 1, "mode": "CHECKLIST"}"""))
    })

    /**
     * listId?.let yields null when no list is given, which interpolates as the JSON literal null;
     * spec is passed on to mutation.
     */
    private fun createItem(itemId: String, listId: String? = null, spec: Int = 1) = mutation("CREATE_ITEM", JsonObject().apply {
        add("newItem", json("""{"itemId": "$itemId", "title": "$itemId", "done": false, "ordinal": 1,
            "createdDateTime": "2024-05-01T10:00:00Z", "listId": ${listId?.let { "\"$it\"" }}}"""))
    }, spec)

    private fun target(action: String, key: String, id: String) =
        mutation(action, JsonObject().apply { addProperty(key, id) })

    /**
     * Joins the mutations into a JSON array, as JsonObject.toString is JSON and List.toString
     * brackets and comma-separates them.
     */
    private fun execute(vararg mutations: JsonObject) =
        call { bridge.execute(it, mutations.toList().toString(), true) }

    @Test
    fun setUpSignsInFetchesEverythingAndRegistersTheDevice() {
        server.addMutation("other-device", createList("list-1"))
        server.addMutation("other-device", createItem("item-1", "list-1"))
        launch()
        assertFalse(CredentialStorage.getInstance(app).hasCredentials())

        setUpDevice()
        val deviceId = setting("deviceId")!!

        assertEquals(listOf("SIGNING_IN", "FETCHING_ITEMS", "SAVING_TO_DATABASE", "REGISTERING_DEVICE", "DONE"),
            statuses().distinct())
        assertEquals(listOf("item-1"), itemIds())
        assertEquals("list-1", query { todoListDao().get("list-1") }!!.name)
        val device = server.devices.getValue(deviceId)
        // The server's record of the device must agree with the local lastProcessedMutationTime.
        assertEquals(setting("lastProcessedMutationTime"), device.lastProcessedMutationTime)
        assertTrue(device.fcmToken!!.isNotBlank())
        assertEquals("true", call { bridge.isDeviceInitialized(it) })
        val token = CredentialStorage.getInstance(app).getCredentials().accessToken
        assertEquals("\"$token\"", call { bridge.getAccessToken(it) })
    }

    @Test
    fun setUpAgainstAnUnreachableServerReportsError() {
        launch()
        // The server is stopped after launch, so set-up fails, reports ERROR and leaves the device
        // uninitialised.
        server.stop()
        bridge.initializeDevice()
        waitFor { statuses().lastOrNull() == "ERROR" }
        assertEquals("false", call { bridge.isDeviceInitialized(it) })
    }

    @Test
    fun reloadReplacesTheStoredListsAndItems() {
        server.addMutation("other-device", createList("list-1"))
        server.addMutation("other-device", createItem("item-old", "list-1"))
        setUpDevice()
        server.addMutation("other-device", target("DELETE_ITEM", "itemId", "item-old"))
        server.addMutation("other-device", createItem("item-new", "list-1"))
        server.addMutation("other-device", mutation("UPDATE_LIST", json("""{"list": {"listId": "list-1", "name": "Renamed"}}""")))

        bridge.populateDatabase()
        // Waiting for a second DONE, or any ERROR, keeps a failed reload from running until
        // timeout; the ERROR case then fails the assertion below.
        waitFor { statuses().count { it == "DONE" } == 2 || "ERROR" in statuses() }

        assertEquals("DONE", statuses().last())
        assertEquals(listOf("item-new"), itemIds())
        assertEquals("Renamed", query { todoListDao().get("list-1") }!!.name)
    }

    @Test
    fun signOutUnregistersAndClearsDataAndCredentials() {
        server.addMutation("other-device", createItem("item-1"))
        setUpDevice()

        // One call both unregisters the device on the server and clears items, deviceId and
        // credentials locally.
        assertEquals("null", call { bridge.signOut(it) })

        assertTrue(server.devices.isEmpty())
        assertEquals(emptyList<String>(), itemIds())
        assertNull(setting("deviceId"))
        assertFalse(CredentialStorage.getInstance(app).hasCredentials())
        assertTrue("SIGNING_OUT" in statuses())
        assertEquals("null", call { bridge.getAccessToken(it) })
        assertEquals("null", call { bridge.getUserInfo(it) })
    }

    @Test
    fun executeAppliesQueuesAndSendsEachChange() {
        setUpDevice()

        // Four mutations in one call; the database is queried right after the answer, so they are
        // applied before execute answers.
        val answer = execute(createList("list-1"), createItem("item-1", "list-1"),
            mutation("UPDATE_ITEM", json("""{"item": {"itemId": "item-1", "title": "Renamed", "done": true}}""")),
            mutation("UPDATE_USER_INFO", json("""{"userInfo": {"name": "Ann"}}""")))

        assertEquals("null", answer)
        assertEquals("Renamed", query { itemDao().getItem("item-1") }!!.title)
        assertEquals("list-1", query { todoListDao().get("list-1") }!!.listId)
        assertEquals("Ann", json(setting("userInfo")!!)["name"].asString)
        assertTrue(awaitScript("updateUIFromMutations(").contains("\"item-1\""))
        // Sending is asynchronous; the queue empties once the server has accepted every mutation.
        waitFor { queued().isEmpty() }

        // RESTART_LIST sets the item undone and DELETE_LIST leaves it in place with a null listId.
        execute(mutation("UPDATE_LIST", json("""{"list": {"listId": "list-1", "name": "Other"}}""")),
            target("RESTART_LIST", "listId", "list-1"), target("MARK_REMINDER_DISMISSED", "itemId", "item-1"),
            target("DELETE_LIST", "listId", "list-1"))

        val item = query { itemDao().getItem("item-1") }!!
        assertFalse(item.done)
        assertNull(item.listId)
        assertNull(query { todoListDao().get("list-1") })
        waitFor { queued().isEmpty() }
    }

    @Test
    fun offlineChangesStayQueuedUntilSendMutations() {
        setUpDevice()
        // Offline, the mutation is still applied and queued, but no send is attempted or recorded.
        setOnline(false)
        execute(createItem("item-1"))
        assertEquals("1", call { bridge.getUnsentMutationCount(it) })
        assertNull(setting("lastMutationSend"))

        setOnline(true)
        // Once back online, sendMutations drains the queue and the unsent count falls to zero.
        assertEquals("null", call { bridge.sendMutations(it) })
        waitFor { queued().isEmpty() }
        assertEquals("0", call { bridge.getUnsentMutationCount(it) })
    }

    @Test
    fun aSendEndsOnlyOnceItsSentRowsAreDeleted() {
        setUpDevice()
        setOnline(false)
        execute(createItem("item-1"))
        setOnline(true)
        // Every Default worker, where the sent rows are deleted, is held busy for a while.
        val workers = maxOf(2, Runtime.getRuntime().availableProcessors())
        val started = CountDownLatch(workers)
        val release = CountDownLatch(1)
        repeat(workers) { GlobalScope.launch { started.countDown(); release.await() } }
        // Waits until every worker is blocked before the send starts.
        started.await()

        val send = GlobalScope.async(Dispatchers.IO) { MutationSender().sendMutations(db, app) }
        // Half a second would be enough for a send that did not wait for the delete on Default;
        // finding it unfinished shows the send waits for it.
        Thread.sleep(500)
        val endedBeforeTheDelete = send.isCompleted
        release.countDown()
        runBlocking { send.await() }
        assertFalse(endedBeforeTheDelete)
        assertEquals(emptyList<String>(), queued())
    }

    @Test
    fun fetchAppliesAnotherDevicesChangesAndMovesTheProcessedTime() {
        setUpDevice()
        // The stored processed time before the fetch, which must move forward afterwards.
        val before = Instant.parse(setting("lastProcessedMutationTime"))
        server.addMutation("other-device", createItem("item-1"))

        assertEquals("null", call { bridge.getRemoteMutations(it) })

        assertEquals(listOf("item-1"), itemIds())
        assertTrue(Instant.parse(setting("lastProcessedMutationTime")) > before)
        assertTrue(awaitScript("updateUIFromMutations(").contains("\"item-1\""))
    }

    @Test
    fun pushMessageFetchesAndNewTokenUpdatesTheDevice() {
        setUpDevice()
        val deviceId = setting("deviceId")!!
        val service = Robolectric.buildService(AlroriaFirebaseMessagingService::class.java).create().get()
        val pushed = Instant.now().toString()
        server.addMutation("other-device", createItem("item-1"))

        // The push carries the server's latest mutation time; it is stored as
        // latestRemoteMutationTime and triggers a fetch.
        service.onMessageReceived(RemoteMessage(mapOf("latestMutationTimestamp" to pushed)))
        waitFor { itemIds() == listOf("item-1") }
        assertEquals(pushed, setting("latestRemoteMutationTime"))
        assertNotNull(setting("lastPushMessageTime"))

        // A new messaging token is sent to the server for this device.
        service.onNewToken("token-2")
        waitFor { server.devices.getValue(deviceId).fcmToken == "token-2" }
    }

    @Test
    fun pushesBeforeSetUpDoNotStopLaterPushesFromFetching() {
        launch()
        val service = Robolectric.buildService(AlroriaFirebaseMessagingService::class.java).create().get()
        fun push(at: Instant) = service.onMessageReceived(RemoteMessage(mapOf("latestMutationTimestamp" to at.toString())))
        push(Instant.parse("2024-01-01T00:00:00Z"))
        waitFor { setting("lastPushMessageTime") != null }
        val first = setting("lastPushMessageTime")
        // Just over a second, so the next push comes after a quiet second.
        Thread.sleep(1100)
        // After a quiet second the fetch waits briefly, then finds no device set up.
        push(Instant.parse("2024-01-01T00:00:01Z"))
        // A changed lastPushMessageTime shows the second push was handled although no device was
        // set up.
        waitFor { setting("lastPushMessageTime") != first }

        initializeDevice()
        val pushed = Instant.now()
        server.addMutation("other-device", createItem("item-1"))
        // After set-up a push must still fetch, showing that the earlier pushes left nothing that
        // blocks it.
        push(pushed)
        waitFor { itemIds() == listOf("item-1") }
    }

    @Test
    fun syncStatusReportsTheRecordedSendAndFetch() {
        setUpDevice()
        execute(createItem("item-1"))
        waitFor { setting("lastMutationSend") != null }
        server.addMutation("other-device", createItem("item-2"))
        // Fetches the one new mutation, item-2, so the recorded fetch count is 1.
        call { bridge.getRemoteMutations(it) }

        val status = json(call { bridge.getSyncStatus(it) })

        assertEquals("RUNNING", status["pushListenerStatus"].asString)
        // Zero because the earlier send has already been recorded.
        assertEquals(0, status["outboundMutationCount"].asInt)
        assertEquals(setting("lastProcessedMutationTime"), status["lastProcessedMutationTime"].asString)
        val fetch = status["lastMutationFetch"].asJsonObject
        assertEquals("SUCCESS", fetch["result"].asString)
        assertEquals(1, fetch["count"].asInt)
        val send = status["lastMutationSend"].asJsonObject
        assertEquals("SUCCESS", send["result"].asString)
        assertEquals("ACCEPTED", send["output"].asJsonObject["results"].asJsonArray[0].asJsonObject["resultType"].asString)
    }

    @Test
    fun serverRefusalsAreAnsweredAsErrorsAndKeepTheQueue() {
        setUpDevice()
        // A minimum client spec of 2 refuses this client: the send is recorded as FAILURE and the
        // page is told sync is unhealthy.
        server.minimumClientSpec = 2
        val mutation = createItem("item-1")
        execute(mutation)
        assertEquals("FAILURE", json(setting("lastMutationSend")!!)["result"].asString)
        awaitScript("updateSyncHealthy(false)")
        assertEquals("error:\"CLIENT_TOO_OLD\"", call { bridge.getRemoteMutations(it) })
        assertEquals("FAILURE", json(setting("lastMutationFetch")!!)["result"].asString)

        server.minimumClientSpec = 1
        // An unknown device id is refused with DEVICE_ID_MISSING, and the refused mutation stays
        // queued through both failures.
        query { settingsDao().set("deviceId", "unknown-device") }
        assertEquals("error:\"DEVICE_ID_MISSING\"", call { bridge.getRemoteMutations(it) })
        assertEquals(listOf(mutation["mutationId"].asString), queued())
    }

    @Test
    fun failedResultKeepsOnlyItsMutationQueued() {
        setUpDevice()
        val failing = target("DELETE_ITEM", "itemId", "no-such-item")
        // The delete of a missing item fails on the server, so only it stays queued while item-1's
        // creation is removed.
        execute(createItem("item-1"), failing)

        waitFor { setting("lastMutationSend") != null }
        assertEquals(listOf(failing["mutationId"].asString), queued())
        assertEquals("1", call { bridge.getUnsentMutationCount(it) })
    }

    @Test
    fun mutationOfANewerSpecStopsTheFetchAndBlocksLaterOnes() {
        setUpDevice()
        server.addMutation("other-device", createItem("item-1"))
        // The spec-2 mutation stops the fetch before it: item-1 is applied, item-2 and item-3 are
        // not.
        server.addMutation("other-device", createItem("item-2", spec = 2))
        server.addMutation("other-device", createItem("item-3"))

        call { bridge.getRemoteMutations(it) }
        val processed = setting("lastProcessedMutationTime")
        server.addMutation("other-device", createItem("item-4"))
        // Later fetches stay blocked, so item-4 is not applied and the processed time does not
        // move.
        call { bridge.getRemoteMutations(it) }

        assertEquals(listOf("item-1"), itemIds())
        assertEquals(processed, setting("lastProcessedMutationTime"))
        assertEquals(2, json(call { bridge.getSyncStatus(it) })["blockingMutationSpec"].asInt)
    }

    @Test
    fun uploadsAnswerTheStoredFileIdOrAnError() {
        setUpDevice()
        File(app.filesDir, "logs").mkdirs()
        File(app.filesDir, "logs/Alroria.log").writeText("a log line\n")

        // Each upload answers the stored file's id as a JSON string.
        val databaseId = JsonParser.parseString(call { bridge.uploadDatabase(it, "token", server.uploadUrl, "db.sqlite") }).asString
        val logsId = JsonParser.parseString(call { bridge.uploadLogs(it, "token", server.uploadUrl, "logs.txt") }).asString

        assertEquals("db.sqlite", server.uploadedFiles.getValue(databaseId).name)
        // A SQLite database file begins with the text SQLite format 3, decoded here as ISO-8859-1.
        assertTrue(String(server.uploadedFiles.getValue(databaseId).bytes, Charsets.ISO_8859_1).startsWith("SQLite format 3"))
        assertEquals("a log line\n", String(server.uploadedFiles.getValue(logsId).bytes))
        // Starting and then stopping a server gives an upload URL that no longer answers.
        val down = SyncServer().start().apply { stop() }
        val failed = call { bridge.uploadDatabase(it, "token", down.uploadUrl, "db.sqlite") }
        assertTrue(failed, failed.startsWith("error:"))
        // An empty token is refused with HTTP 401, and the error text names the file.
        val refused = call { bridge.uploadLogs(it, "", server.uploadUrl, "logs.txt") }
        assertTrue(refused, refused.startsWith("error:\"Error uploading logs for logs.txt") && refused.contains("HTTP 401"))
        // Only the two successful uploads were stored.
        assertEquals(2, server.uploadedFiles.size)
    }
}
