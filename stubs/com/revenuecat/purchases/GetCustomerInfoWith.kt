// Stand-in for the RevenueCat SDK's getCustomerInfoWith: answers the customer info at once, unpaid unless a test set it.
package com.revenuecat.purchases

fun Purchases.getCustomerInfoWith(
    onError: (PurchasesError) -> Unit,
    onSuccess: (CustomerInfo) -> Unit
) {
    val entitlements = Purchases.activeEntitlementsForTests.associateWith { EntitlementInfo(true) }
    onSuccess(CustomerInfo(entitlements))
}
