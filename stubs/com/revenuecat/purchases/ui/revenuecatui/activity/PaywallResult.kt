// Stand-in for the RevenueCat paywall UI's PaywallResult: how a paywall screen ended.
package com.revenuecat.purchases.ui.revenuecatui.activity

import com.revenuecat.purchases.PurchasesError

sealed class PaywallResult {
    data object Purchased : PaywallResult()

    data object Restored : PaywallResult()

    data object Cancelled : PaywallResult()

    data class Error(val error: PurchasesError) : PaywallResult()
}
