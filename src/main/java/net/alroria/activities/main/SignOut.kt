/*
 * Signs the user out in a fixed order. It reads the device id, wipes the local database, and
 * unregisters the device on the server if an id existed. It then marks init as signing out, clears
 * stored credentials and starts the Auth0 web logout. SignOutCallback answers the web view request
 * id.
 */
package net.alroria.activities.main

import com.auth0.android.provider.WebAuthProvider

import net.alroria.models.EmptyOutput
import net.alroria.models.InitStatus
import net.alroria.models.UnregisterDeviceInput
import net.alroria.services.SyncHttpClient
import net.alroria.utils.AuthConstants

suspend fun MainActivity.signOut(id: Int) {
    // Unregister device from server
    val deviceId = repository.getSetting("deviceId")
    repository.clearDatabase()
    if (deviceId != null) {
        val client = SyncHttpClient.getClient(this)
        val input = UnregisterDeviceInput(deviceId)
        val response = client.postJson("unregisterDevice", input, EmptyOutput::class.java)
        val error = response.error
        // An unregister error is only logged, and sign-out carries on.
        if (error != null) {
            logger.error("Unregister device had error: ${error.message} Stack: ${error.stack} Code: ${error.code}")
        }
    }

    // Reset app
    handleNormalInitUpdate(InitStatus.SIGNING_OUT)
    credentialStorage.clearCredentials()
    WebAuthProvider.logout(AuthConstants.AUTH0_ACCOUNT)
        .withScheme("alroria")
        .start(this, SignOutCallback(this, id))
}
