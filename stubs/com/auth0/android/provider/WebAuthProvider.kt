// Stand-in for the Auth0 Android SDK's WebAuthProvider: signs a local user in and out; no network.
package com.auth0.android.provider

import android.content.Context
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.result.Credentials
import com.auth0.android.result.UserProfile
import java.util.Date
import java.util.UUID

object WebAuthProvider {
    private const val TOKEN_LIFETIME_MS = 24 * 60 * 60 * 1000L

    fun login(account: Auth0): LoginBuilder = LoginBuilder(account)

    fun logout(account: Auth0): LogoutBuilder = LogoutBuilder()

    class LoginBuilder internal constructor(private val account: Auth0) {
        private var scope: String? = null

        fun withScheme(scheme: String): LoginBuilder = this

        fun withScope(scope: String): LoginBuilder {
            this.scope = scope
            return this
        }

        fun withAudience(audience: String): LoginBuilder = this

        /**
         * Answers at once on the caller's thread with new tokens for the one local user, whose id
         * is the same on every sign-in.
         */
        fun start(context: Context, callback: Callback<Credentials, AuthenticationException>) {
            val credentials = Credentials(
                idToken = UUID.randomUUID().toString(),
                accessToken = UUID.randomUUID().toString(),
                type = "Bearer",
                refreshToken = null,
                expiresAt = Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS),
                scope = scope,
                user = UserProfile("local|${account.clientId}", null, null)
            )
            callback.onSuccess(credentials)
        }
    }

    class LogoutBuilder internal constructor() {
        fun withScheme(scheme: String): LogoutBuilder = this

        fun start(context: Context, callback: Callback<Void?, AuthenticationException>) {
            callback.onSuccess(null)
        }
    }
}
