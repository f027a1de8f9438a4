// Stand-in for the RevenueCat SDK's CustomerInfo and EntitlementInfo: the user's entitlements by name.
package com.revenuecat.purchases

class CustomerInfo(val entitlements: Map<String, EntitlementInfo>)

class EntitlementInfo(val isActive: Boolean)
