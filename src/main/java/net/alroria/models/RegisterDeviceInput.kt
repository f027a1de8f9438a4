/*
 * Wraps a single Device as an immutable input value for device registration.
 */
package net.alroria.models

data class RegisterDeviceInput(val device: Device)
