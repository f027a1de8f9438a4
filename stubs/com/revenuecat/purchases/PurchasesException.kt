// Stand-in for the RevenueCat SDK's PurchasesException: a PurchasesError as a throwable.
package com.revenuecat.purchases

class PurchasesException(error: PurchasesError) : Exception(error.message)
