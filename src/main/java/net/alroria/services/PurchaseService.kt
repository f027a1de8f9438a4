package net.alroria.services

import android.content.Context
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.PurchasesException
import com.revenuecat.purchases.getCustomerInfoWith
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class PurchaseService {
    companion object {
        private var userId: String? = null

        fun getUserId(): String? { return userId }

        fun setUserId(userId: String?) {
            this.userId = userId
        }

        /**
         * This function checks if the given user has an active "Premium" entitlement.
         *
         * If the provided userId is different from the current one, it configures the Purchases SDK
         * with the new userId and updates the current userId.
         *
         * It then fetches the CustomerInfo for the user and checks if they have an active subscription.
         *
         * @param context The context used to configure the Purchases SDK.
         * @param userId The id of the user for which to check the subscription status.
         * @return true if the user has an active subscription, false otherwise.
         */
        suspend fun checkSubscription(context: Context, userId: String): Boolean {
            // The SDK is reconfigured only when the user differs from the last one set here, so
            // repeated checks for the same user reuse the existing shared instance.
            if (userId != this.userId) {
                Purchases.logLevel = LogLevel.DEBUG
                Purchases.configure(
                    PurchasesConfiguration.Builder(context, "REVENUECAT_API_KEY")
                        .appUserID(userId)
                        .build()
                )
                // Recorded only after configure returns, so later calls with this id skip
                // configuration.
                this.userId = userId
            }

            val customerInfo = getCustomerInfo()
            // A missing "Premium" entitlement gives null, which is not equal to true, so it counts
            // as not subscribed.
            return customerInfo.entitlements["Premium"]?.isActive == true
        }

        private suspend fun getCustomerInfo(): CustomerInfo {
            // Turns the callback API into a suspend call; an SDK error surfaces from
            // checkSubscription as PurchasesException.
            return suspendCoroutine { continuation ->
                Purchases.sharedInstance.getCustomerInfoWith(
                    onError = { error -> continuation.resumeWithException(PurchasesException(error)) },
                    onSuccess = { customerInfo -> continuation.resume(customerInfo) }
                )
            }
        }
    }
}
