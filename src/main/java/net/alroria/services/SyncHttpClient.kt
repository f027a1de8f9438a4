/*
 * Sends authenticated JSON requests to the sync API and parses the replies with Gson. postJson and
 * getJson move onto the IO dispatcher and build a request. Its URL is the base URL followed by the
 * method path, and its Authorization header holds a bearer token from CredentialStorage.
 * executeRequest then awaits the OkHttp call and decodes the body into the requested class. One
 * client per process is shared through getClient, and throwOnError turns a ResponseError returned
 * by an operation into a SyncResponseException.
 */
package net.alroria.services

import android.content.Context
import androidx.preference.PreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.alroria.exceptions.SyncResponseException
import net.alroria.models.ResponseError
import net.alroria.models.SharedPrefsKey
import net.alroria.utils.CredentialStorage
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import ru.gildor.coroutines.okhttp.await

class SyncHttpClient(val context: Context) {
    private val httpClient: OkHttpClient = OkHttpClient()
    private val credentialStorage = CredentialStorage.getInstance(context)

    suspend fun <TInput, TOutput>postJson(
        method : String,
        input: TInput,
        outputClass: Class<TOutput>
    ): TOutput {
        return withContext(Dispatchers.IO) {
            val requestBody = GsonService.gson.toJson(input)
            var request = getRequestBuilder(method)
                .method(
                    "POST",
                    requestBody.toRequestBody("application/json".toMediaType())
                )
                .build()

            executeRequest(request, outputClass)
        }
    }

    suspend fun <TOutput>getJson(
        method: String,
        outputClass: Class<TOutput>
    ): TOutput {
        return  withContext(Dispatchers.IO) {
            var request = getRequestBuilder(method)
                .build()

            executeRequest(request, outputClass)
        }
    }

    private suspend fun getRequestBuilder(method: String) : Request.Builder {
        return Request.Builder()
            .url("${apiUrl()}$method")
            .header("Authorization", this.getAuthorizationHeader())
    }

    private suspend fun <TOutput>executeRequest(
        request: Request,
        outputClass: Class<TOutput>
    ): TOutput {
        // The call suspends until OkHttp answers, and the body is decoded into outputClass
        // whatever the HTTP status code is.
        val response = httpClient.newCall(request).await()
        // use closes the response, and with it the body stream, once the string has been read.
        response.use {
            val responseBody = it.body
                ?: throw Exception("Response body was null")
            val responseString = responseBody.string()

            return GsonService.gson.fromJson(responseString, outputClass)
        }
    }

    // The base URL is a setting (for runs against another server) that defaults to API_URL.
    private fun apiUrl(): String = PreferenceManager.getDefaultSharedPreferences(context)
        .getString(SharedPrefsKey.SYNC_API_URL, null) ?: API_URL

    /**
     * Credentials are read on each request, so a refreshed access token is picked up without
     * building a new client.
     */
    private suspend fun getAuthorizationHeader(): String {
        val credentials = credentialStorage.getCredentials()
        return "Bearer ${credentials.accessToken}"
    }

    companion object {
        const val API_URL = "https://sync-api.example/prod/"

        @Volatile
        private var INSTANCE: SyncHttpClient? = null

        fun getClient(context: Context): SyncHttpClient {
            // The Volatile read skips the lock once a client exists, and the second check inside
            // synchronized stops two threads from each creating one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                val instance = SyncHttpClient(context)
                INSTANCE = instance
                instance
            }
        }

        @Throws(SyncResponseException::class)
        fun throwOnError(operation: String, responseError: ResponseError?) {
            // A null error means the operation succeeded, so the method returns without throwing.
            if (responseError != null) {
                throw SyncResponseException("$operation had error", responseError)
            }
        }
    }
}
