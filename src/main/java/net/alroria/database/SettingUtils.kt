/*
 * Builds a per-permission setting key: "permissionDenied_" plus the enum constant's name.
 */
package net.alroria.database

import net.alroria.models.PlatformPermission

// utility key making
fun getSettingDeniedKey(permission: PlatformPermission): String {
    return "permissionDenied_${permission.name}"
}
