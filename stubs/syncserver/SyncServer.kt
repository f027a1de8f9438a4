// Stands in for the app's sync API server (and hosts the upload server), for runs and tests on this machine.
package syncserver

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/** What the server keeps of a registered device. */
data class StoredDevice(
    val deviceId: String,
    val name: String?,
    val fcmToken: String?,
    val lastProcessedMutationTime: String?
)

/** Answered with this HTTP status and {"error": {type, message}}. */
internal class HttpError(val status: Int, val type: String, message: String) : Exception(message)

/**
 * Serves the sync API under [baseUrl] (getAll, registerDevice, unregisterDevice, updateDevice,
 * getMutations, sendMutations, nearbySearch) and the file upload at [uploadUrl], on loopback and a
 * free port. The server state (items, lists, userInfo) is what the stored mutations produce.
 */
class SyncServer {
    /** getMutations and sendMutations answer CLIENT_TOO_OLD to a lower clientSpec. */
    @Volatile
    var minimumClientSpec = 1

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val host = "http://${server.address.address.hostAddress}:${server.address.port}"
    val baseUrl = "$host/prod/"
    val uploadUrl = "$host/upload"

    private val lock = Any()
    private val deviceMap = LinkedHashMap<String, StoredDevice>()
    private val mutations = ArrayList<StoredMutation>()
    private val items = LinkedHashMap<String, JsonObject>()
    private val lists = LinkedHashMap<String, JsonObject>()
    private var userInfo = JsonObject()
    private var latestServerTimestamp: Instant? = null
    private val uploads = UploadStore()

    private class StoredMutation(val deviceId: String, val record: JsonObject) {
        val mutationId: String get() = record["mutationId"].asString
        val serverTimestamp: Instant get() = Instant.parse(record["serverTimestamp"].asString)
    }

    val devices: Map<String, StoredDevice> get() = synchronized(lock) { LinkedHashMap(deviceMap) }

    /** The uploaded files by fileId. */
    val uploadedFiles: Map<String, UploadedFile> get() = uploads.files

    init {
        server.createContext("/prod/") { exchange -> handle(exchange) { syncRequest(exchange) } }
        server.createContext("/upload") { exchange -> handle(exchange) { uploads.receive(exchange) } }
    }

    fun start(): SyncServer {
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /**
     * Records a mutation from another device through the same path as sendMutations (the device
     * need not be registered) and returns its MutationResult.
     */
    fun addMutation(deviceId: String, mutation: JsonObject): JsonObject =
        synchronized(lock) { storeMutation(deviceId, mutation) }

    private fun handle(exchange: HttpExchange, work: () -> JsonElement) {
        val (status, body) = try {
            200 to work()
        } catch (e: HttpError) {
            e.status to errorOutput(null, e.type, e.message!!)
        } catch (e: Exception) {
            500 to errorOutput(null, "SERVER_ERROR", e.toString())
        }
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun syncRequest(exchange: HttpExchange): JsonElement {
        val authorization = exchange.requestHeaders.getFirst("Authorization")
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).isBlank()) {
            throw HttpError(401, "UNAUTHORIZED", "Authorization must be \"Bearer <token>\"")
        }
        val method = exchange.requestURI.path.removePrefix("/prod/")
        val input = if (method == "getAll") JsonObject()
        else InputStreamReader(exchange.requestBody, Charsets.UTF_8).use { JsonParser.parseReader(it).asJsonObject }

        return synchronized(lock) {
            when (method) {
                "getAll" -> getAll()
                "registerDevice" -> registerDevice(input["device"].asJsonObject)
                "updateDevice" -> updateDevice(input["device"].asJsonObject)
                "unregisterDevice" -> unregisterDevice(input["deviceId"].asString)
                "getMutations" -> getMutations(input)
                "sendMutations" -> sendMutations(input)
                "nearbySearch" -> nearbySearch(input)
                else -> throw HttpError(404, "NOT_FOUND", "Unknown method $method")
            }
        }
    }

    private fun getAll(): JsonObject = JsonObject().apply {
        add("items", JsonArray().apply { items.values.forEach { add(it.deepCopy()) } })
        add("lists", JsonArray().apply { lists.values.forEach { add(it.deepCopy()) } })
        add("userInfo", userInfo.deepCopy())
        // With no mutation yet, the time is taken like a mutation's, so later ones are after it.
        addProperty("timestamp", (latestServerTimestamp ?: nextServerTimestamp()).toString())
        add("error", JsonNull.INSTANCE)
    }

    private fun registerDevice(device: JsonObject): JsonObject {
        val deviceId = device["deviceId"].asString
        deviceMap[deviceId] = StoredDevice(
            deviceId, device.string("name"), device.string("fcmToken"), device.string("lastProcessedMutationTime")
        )
        return errorOutput(null)
    }

    private fun updateDevice(device: JsonObject): JsonObject {
        val deviceId = device["deviceId"].asString
        val stored = deviceMap[deviceId] ?: return deviceIdMissing(null, deviceId)
        deviceMap[deviceId] = stored.copy(
            name = device.string("name") ?: stored.name,
            fcmToken = device.string("fcmToken") ?: stored.fcmToken
        )
        return errorOutput(null)
    }

    private fun unregisterDevice(deviceId: String): JsonObject {
        deviceMap.remove(deviceId)
        return errorOutput(null)
    }

    private fun getMutations(input: JsonObject): JsonObject {
        val deviceId = input["deviceId"].asString
        if (deviceId !in deviceMap) return deviceIdMissing("mutations", deviceId)
        if (input["clientSpec"].asInt < minimumClientSpec) return clientTooOld("mutations")

        val sinceTime = input.string("sinceTime")?.let { Instant.parse(it) }
        val records = JsonArray()
        mutations
            .filter { it.deviceId != deviceId && (sinceTime == null || it.serverTimestamp > sinceTime) }
            .forEach { records.add(it.record.deepCopy()) }
        return errorOutput("mutations").apply { add("mutations", records) }
    }

    private fun sendMutations(input: JsonObject): JsonObject {
        val deviceId = input["deviceId"].asString
        val device = deviceMap[deviceId] ?: return deviceIdMissing("results", deviceId)
        if (input["clientSpec"].asInt < minimumClientSpec) return clientTooOld("results")

        deviceMap[deviceId] = device.copy(lastProcessedMutationTime = input.string("lastProcessedMutationTime"))
        val results = JsonArray()
        input["mutations"].asJsonArray.forEach { results.add(storeMutation(deviceId, it.asJsonObject)) }
        return errorOutput("results").apply { add("results", results) }
    }

    /**
     * A mutation id already stored is ACCEPTED again and not stored twice. A mutation that cannot be
     * applied is FAILED and not stored: an unknown action, an input without the object or id the
     * action needs, a create whose id already exists, or an item/list target that does not exist.
     * Otherwise the mutation is applied, stored with the next serverTimestamp, and ACCEPTED.
     */
    private fun storeMutation(deviceId: String, mutation: JsonObject): JsonObject {
        val mutationId = mutation["mutationId"].asString
        val result = JsonObject().apply { addProperty("mutationId", mutationId) }
        if (mutations.none { it.mutationId == mutationId }) {
            val failure = apply(mutation.string("action"), mutation["input"]?.takeIf { it.isJsonObject }?.asJsonObject)
            if (failure != null) {
                result.addProperty("resultType", "FAILED")
                result.add("error", JsonObject().apply {
                    add("stack", JsonNull.INSTANCE)
                    addProperty("message", failure)
                })
                return result
            }
            val record = mutation.deepCopy()
            record.addProperty("serverTimestamp", nextServerTimestamp().toString())
            mutations.add(StoredMutation(deviceId, record))
        }
        result.addProperty("resultType", "ACCEPTED")
        result.add("error", JsonNull.INSTANCE)
        return result
    }

    /** Applies the action to the server state; returns why it cannot, or null when applied. */
    private fun apply(action: String?, input: JsonObject?): String? {
        if (input == null) return "Mutation has no input object"
        fun obj(key: String) = input[key]?.takeIf { it.isJsonObject }?.asJsonObject
        when (action) {
            "CREATE_ITEM" -> {
                val newItem = obj("newItem") ?: return "newItem missing"
                val itemId = newItem.string("itemId") ?: return "newItem.itemId missing"
                if (itemId in items) return "Item $itemId already exists"
                items[itemId] = newItem.deepCopy()
            }
            "UPDATE_ITEM" -> {
                val patch = obj("item") ?: return "item missing"
                val item = items[patch.string("itemId")] ?: return "Item ${patch.string("itemId")} not found"
                patch.entrySet().forEach { item.add(it.key, it.value.deepCopy()) }
            }
            "DELETE_ITEM" -> items.remove(input.string("itemId")) ?: return "Item ${input.string("itemId")} not found"
            "MARK_REMINDER_DISMISSED" -> {
                val item = items[input.string("itemId")] ?: return "Item ${input.string("itemId")} not found"
                item.addProperty("reminderDismissed", true)
            }
            "CREATE_LIST" -> {
                val newList = obj("newList") ?: return "newList missing"
                val listId = newList.string("listId") ?: return "newList.listId missing"
                if (listId in lists) return "List $listId already exists"
                lists[listId] = newList.deepCopy()
            }
            "UPDATE_LIST" -> {
                val patch = obj("list") ?: return "list missing"
                val list = lists[patch.string("listId")] ?: return "List ${patch.string("listId")} not found"
                patch.entrySet().forEach { list.add(it.key, it.value.deepCopy()) }
            }
            "RESTART_LIST" -> {
                val listId = input.string("listId")
                val list = lists[listId] ?: return "List $listId not found"
                list.addProperty("state", "READY")
                items.values.filter { it.string("listId") == listId }.forEach {
                    it.addProperty("done", false)
                    it.add("completedDateTime", JsonNull.INSTANCE)
                }
            }
            "DELETE_LIST" -> {
                val listId = input.string("listId")
                lists.remove(listId) ?: return "List $listId not found"
                items.values.filter { it.string("listId") == listId }.forEach { it.add("listId", JsonNull.INSTANCE) }
            }
            "UPDATE_USER_INFO" -> {
                val patch = obj("userInfo") ?: return "userInfo missing"
                patch.entrySet().forEach { userInfo.add(it.key, it.value.deepCopy()) }
            }
            else -> return "Unknown action $action"
        }
        return null
    }

    /** Millisecond Instants, each one later than the one before. */
    private fun nextServerTimestamp(): Instant {
        val now = Instant.now().truncatedTo(ChronoUnit.MILLIS)
        val latest = latestServerTimestamp
        val next = if (latest != null && now <= latest) latest.plusMillis(1) else now
        latestServerTimestamp = next
        return next
    }

    /** The places of syncserver/places.json whose name contains the keyword, within the radius. */
    private fun nearbySearch(input: JsonObject): JsonObject {
        val location = input["location"].asJsonObject
        val lat = location["lat"].asDouble
        val lng = location["lng"].asDouble
        val radiusMeters = input["radiusMeters"].asDouble
        val keyword = input.string("keyword") ?: ""
        val results = JsonArray()
        places
            .filter { it["name"].asString.contains(keyword, ignoreCase = true) }
            .filter { distanceMeters(lat, lng, it["lat"].asDouble, it["lng"].asDouble) <= radiusMeters }
            .forEach { place ->
                results.add(JsonObject().apply {
                    add("geometry", JsonObject().apply {
                        add("location", JsonObject().apply {
                            addProperty("lat", place["lat"].asDouble)
                            addProperty("lng", place["lng"].asDouble)
                        })
                    })
                    addProperty("name", place["name"].asString)
                    addProperty("vicinity", place["vicinity"].asString)
                })
            }
        return JsonObject().apply { add("results", results) }
    }

    private fun deviceIdMissing(resultKey: String?, deviceId: String) =
        errorOutput(resultKey, "DEVICE_ID_MISSING", "Device $deviceId is not registered")

    private fun clientTooOld(resultKey: String) =
        errorOutput(resultKey, "CLIENT_TOO_OLD", "Client spec is below $minimumClientSpec")

    companion object {
        private val gson: Gson = GsonBuilder().serializeNulls().create()

        private val places: List<JsonObject> by lazy {
            val stream = SyncServer::class.java.classLoader.getResourceAsStream("syncserver/places.json")
                ?: throw IllegalStateException("syncserver/places.json not on the class path")
            InputStreamReader(stream, Charsets.UTF_8).use { reader ->
                JsonParser.parseReader(reader).asJsonArray.map { it.asJsonObject }
            }
        }

        /** {resultKey: null, error: null}, or with an error {type, message, stack: null, code: null}. */
        private fun errorOutput(resultKey: String?, type: String? = null, message: String = ""): JsonObject =
            JsonObject().apply {
                if (resultKey != null) add(resultKey, JsonNull.INSTANCE)
                add("error", if (type == null) JsonNull.INSTANCE else JsonObject().apply {
                    addProperty("type", type)
                    addProperty("message", message)
                    add("stack", JsonNull.INSTANCE)
                    add("code", JsonNull.INSTANCE)
                })
            }

        /** Haversine distance on a sphere of the Earth's mean radius. */
        private fun distanceMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val dLat = Math.toRadians(lat2 - lat1)
            val dLng = Math.toRadians(lng2 - lng1)
            val a = sin(dLat / 2).pow(2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
            return 2 * 6_371_000.0 * asin(sqrt(a))
        }

        private fun JsonObject.string(key: String): String? =
            get(key)?.takeIf { it.isJsonPrimitive }?.asString
    }
}
