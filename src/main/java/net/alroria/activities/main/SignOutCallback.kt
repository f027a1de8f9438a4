/*
 * Answers the sign-out web view request with null on the main thread, logging failures, whether
 * the Auth0 logout succeeds or fails.
 */
package net.alroria.activities.main

import androidx.lifecycle.lifecycleScope

import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SignOutCallback(private val activity: MainActivity, private val id: Int) :
    Callback<Void?, AuthenticationException> {
    override fun onSuccess(result: Void?) {
        // Launched in lifecycleScope, so the reply is cancelled if the activity is destroyed
        // first.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.sendResultToWebView(id, null)
        }
    }

    override fun onFailure(error: AuthenticationException) {
        activity.logger.error("Could not log out", error)
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.sendResultToWebView(id, null)
        }
    }
}
