/*
 * Holds one Auth0 account, built when the object is first used.
 */
package net.alroria.utils

import com.auth0.android.Auth0

object AuthConstants {
    val AUTH0_ACCOUNT = Auth0("alroria-android", "auth.example")
}
