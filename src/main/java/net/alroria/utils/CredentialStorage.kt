/*
 * Keeps one Credentials object as Gson JSON under a fixed key in a private preferences file. A
 * single shared instance is reached through getInstance. Call hasCredentials before
 * getCredentials, because getCredentials fails when nothing is stored.
 */
package net.alroria.utils

import android.content.Context
import com.auth0.android.result.Credentials
import net.alroria.services.GsonService

/**
 * Keeps the signed-in user's credentials in private shared preferences, so they survive restarts.
 */
class CredentialStorage private constructor(context: Context) {
    /**
     * The application context is used, so the shared instance keeps no reference to the caller's
     * context.
     */
    private val preferences =
        context.applicationContext.getSharedPreferences("credentials", Context.MODE_PRIVATE)

    fun hasCredentials(): Boolean = preferences.contains(CREDENTIALS_KEY)

    /**
     * Throws IllegalStateException when nothing has been saved.
     */
    fun getCredentials(): Credentials = GsonService.gson.fromJson(
        checkNotNull(preferences.getString(CREDENTIALS_KEY, null)) { "No stored credentials" },
        Credentials::class.java
    )

    /**
     * apply writes to disk later, but a read made straight afterwards already sees the new value.
     */
    fun saveCredentials(credentials: Credentials) {
        preferences.edit().putString(CREDENTIALS_KEY, GsonService.gson.toJson(credentials)).apply()
    }

    fun clearCredentials() {
        preferences.edit().remove(CREDENTIALS_KEY).apply()
    }

    /**
     * getInstance builds the storage from the first Context passed; any later context is ignored.
     */
    companion object : SingletonHolder<CredentialStorage, Context>(::CredentialStorage) {
        private const val CREDENTIALS_KEY = "credentials"
    }
}
