/*
 * Carries a device ID, plus a name and FCM token that default to null.
 */
package net.alroria.models

data class DeviceForUpdate(val deviceId: String, val name: String? = null, val fcmToken: String? = null)
