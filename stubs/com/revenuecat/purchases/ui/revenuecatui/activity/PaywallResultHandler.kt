// Stand-in for the RevenueCat paywall UI's PaywallResultHandler: receives the result of a paywall screen.
package com.revenuecat.purchases.ui.revenuecatui.activity

interface PaywallResultHandler {
    fun onActivityResult(result: PaywallResult)
}
