// Stand-in for the RevenueCat paywall UI's PaywallActivityLauncher: with nothing purchasable here, every paywall ends cancelled.
package com.revenuecat.purchases.ui.revenuecatui.activity

import android.app.Activity

class PaywallActivityLauncher(activity: Activity, private val resultHandler: PaywallResultHandler) {
    fun launch() {
        resultHandler.onActivityResult(PaywallResult.Cancelled)
    }
}
