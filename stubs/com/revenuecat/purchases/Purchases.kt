// Stand-in for the RevenueCat SDK's Purchases: the configured billing instance; no store, so nothing is ever bought.
package com.revenuecat.purchases

class Purchases private constructor(val appUserID: String?) {
    companion object {
        var logLevel: LogLevel = LogLevel.INFO

        /**
         * Entitlements reported as active. Empty, so every user is unpaid; only test code sets it.
         */
        var activeEntitlementsForTests: Set<String> = emptySet()

        private var instance: Purchases? = null

        val sharedInstance: Purchases
            get() = checkNotNull(instance) { "Purchases is not configured" }

        fun configure(configuration: PurchasesConfiguration): Purchases {
            val purchases = Purchases(configuration.appUserID)
            instance = purchases
            return purchases
        }
    }
}
