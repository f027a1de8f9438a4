// Stands in for the app's file-upload server (served by SyncServer at uploadUrl), for runs and tests on this machine.
package syncserver

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** One uploaded file, as X-Bz-File-Name named it. */
class UploadedFile(val name: String, val bytes: ByteArray)

internal class UploadStore {
    val files: MutableMap<String, UploadedFile> = ConcurrentHashMap()

    /**
     * Stores the body under a new fileId when X-Bz-Content-Sha1 is its SHA-1 (lowercase hex).
     * The upload token travels as it is (no "Bearer "), so any non-blank Authorization passes.
     */
    fun receive(exchange: HttpExchange): JsonObject {
        val headers = exchange.requestHeaders
        if (headers.getFirst("Authorization").isNullOrBlank()) {
            throw HttpError(401, "UNAUTHORIZED", "Authorization missing")
        }
        val bytes = exchange.requestBody.use { it.readBytes() }
        val sha1 = MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02x".format(it) }
        if (headers.getFirst("X-Bz-Content-Sha1") != sha1) {
            throw HttpError(400, "BAD_DIGEST", "X-Bz-Content-Sha1 does not match the body's SHA-1 $sha1")
        }
        val fileId = UUID.randomUUID().toString()
        files[fileId] = UploadedFile(headers.getFirst("X-Bz-File-Name") ?: "", bytes)
        return JsonObject().apply { addProperty("fileId", fileId) }
    }
}
