// Stand-in for the RevenueCat SDK's PurchasesConfiguration: the API key and user id billing is set up with.
package com.revenuecat.purchases

import android.content.Context

class PurchasesConfiguration private constructor(
    val context: Context,
    val apiKey: String,
    val appUserID: String?
) {
    class Builder(private val context: Context, private val apiKey: String) {
        private var appUserID: String? = null

        fun appUserID(appUserID: String?): Builder {
            this.appUserID = appUserID
            return this
        }

        fun build(): PurchasesConfiguration = PurchasesConfiguration(context, apiKey, appUserID)
    }
}
