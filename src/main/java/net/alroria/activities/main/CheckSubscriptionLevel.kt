/*
 * Answers a web view call with the user's subscription level, "PREMIUM" or "FREE". Missing
 * credentials, an empty or null user id, or an Exception thrown anywhere in the check all fall
 * back to "FREE", so each of these paths sends one result for the call id.
 */
package net.alroria.activities.main

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.alroria.services.PurchaseService

suspend fun MainActivity.checkSubscriptionLevel(callId: Int) {
    try {
        if (!credentialStorage.hasCredentials()) {
            logger.warn("No credentials found when checking subscription level")
            // Results are posted on the main dispatcher through the activity's lifecycle scope, so
            // a result is dropped if the activity is destroyed first.
            lifecycleScope.launch(Dispatchers.Main) {
                sendResultToWebView(callId, "FREE")
            }
            return
        }

        val userId = credentialStorage.getCredentials().user.id
        if (userId.isNullOrEmpty()) {
            logger.warn("User ID is null or empty when checking subscription level")
            lifecycleScope.launch(Dispatchers.Main) {
                sendResultToWebView(callId, "FREE")
            }
            return
        }

        // A true result maps to "PREMIUM"; false maps to "FREE".
        val isPremium = PurchaseService.checkSubscription(context = this, userId)
        val subscriptionLevel = if (isPremium) "PREMIUM" else "FREE"

        lifecycleScope.launch(Dispatchers.Main) {
            sendResultToWebView(callId, subscriptionLevel)
        }
    } catch (e: Exception) {
        logger.error("Error checking subscription level", e)
        // Default to FREE in case of error
        lifecycleScope.launch(Dispatchers.Main) {
            sendResultToWebView(callId, "FREE")
        }
    }
}
