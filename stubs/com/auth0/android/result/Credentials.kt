// Stand-in for the Auth0 Android SDK's Credentials: the tokens and user a sign-in returns, as plain data.
package com.auth0.android.result

import java.util.Date

data class Credentials(
    val idToken: String,
    val accessToken: String,
    val type: String,
    val refreshToken: String?,
    val expiresAt: Date,
    val scope: String?,
    val user: UserProfile
)
