/*
 * Wraps one required DeviceForUpdate value as the input's only field.
 */
package net.alroria.models

data class UpdateDeviceInput(
    val device: DeviceForUpdate
)
