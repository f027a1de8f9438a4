/*
 * Wraps one required, non-null device identifier string as an input object.
 */
package net.alroria.models

data class UnregisterDeviceInput(
    val deviceId: String
)
