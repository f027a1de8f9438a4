/*
 * Sends a local file to an upload URL as a single OkHttp POST from a coroutine. The file's SHA-1
 * and byte length go in headers, and the JSON reply is mapped to a file ID through the shared Gson
 * instance.
 */
package net.alroria.services

import java.io.File
import net.alroria.extensions.getSha1Hash
import net.alroria.models.B2FileUploadResult
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import ru.gildor.coroutines.okhttp.await

class B2UploadHttpClient {
  private val httpClient = OkHttpClient()

  /**
   * Uploads the whole file in one POST and returns the fileId parsed from the JSON reply; an
   * error status throws with the reply.
   */
  suspend fun uploadFile(file: File, authorizationToken: String, uploadUrl: String, fileName: String, contentType: String): String {
    // The file is read once here to hash it and read again when the body is streamed, so the
    // header describes the file as it was at this moment.
    val fileSha1 = file.getSha1Hash()

    val request = Request.Builder()
      .url(uploadUrl)
      .header("Authorization", authorizationToken)
      .header("X-Bz-File-Name", fileName)
      .header("Content-Type", contentType)
      .header("X-Bz-Content-Sha1", fileSha1)
      .header("Content-Length", file.length().toString())
      .method("POST", file.asRequestBody(contentType.toMediaType()))
      .build()

    // use closes the response on every path, including the throws below. The body is read before
    // the status check so that the error message can include the server's reply.
    httpClient.newCall(request).await().use { response ->
      val body = response.body ?: throw Exception("Response body was null")
      val json = body.string()
      if (!response.isSuccessful) throw Exception("Upload failed with HTTP ${response.code}: $json")
      val fileUploadResult = GsonService.gson.fromJson(json, B2FileUploadResult::class.java)
      return fileUploadResult.fileId
    }
  }
}
