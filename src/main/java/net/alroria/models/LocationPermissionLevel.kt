/*
 * Three levels declared NONE, FOREGROUND, BACKGROUND, so ordinals rise in that order.
 */
package net.alroria.models

enum class LocationPermissionLevel {
  NONE,
  FOREGROUND,
  BACKGROUND
}
