// Stand-in for the Auth0 Android SDK's UserProfile: the signed-in user of a Credentials, as plain data.
package com.auth0.android.result

data class UserProfile(
    val id: String?,
    val name: String?,
    val email: String?
)
