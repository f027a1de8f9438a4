// Stand-in for the RevenueCat SDK's LogLevel: how much the billing stand-in would log.
package com.revenuecat.purchases

enum class LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR
}
