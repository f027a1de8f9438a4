/*
 * Holds a device's ID, name, FCM token and last processed mutation time.
 */
package net.alroria.models

data class Device(val deviceId: String, val name: String, val fcmToken: String, val lastProcessedMutationTime: String)
