// Stand-in for the RevenueCat SDK's PurchasesError: what a failed billing call reports.
package com.revenuecat.purchases

class PurchasesError(val message: String)
