/*
 * Five permission kinds: two for location and three for other platform capabilities.
 */
package net.alroria.models

enum class PlatformPermission {
  FOREGROUND_LOCATION,
  BACKGROUND_LOCATION,
  NOTIFICATIONS,
  AUTO_LAUNCH,
  BACKGROUND_EXECUTION,
}
