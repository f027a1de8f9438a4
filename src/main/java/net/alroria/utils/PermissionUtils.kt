/*
 * Reads which permissions the app has been granted, and reduces the location ones to one of three
 * levels: none, foreground or background.
 */
package net.alroria.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import net.alroria.models.LocationPermissionLevel

object PermissionUtils {
    /**
     * This only reads the current grant state; it never asks the user for anything.
     */
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Before Android 10 a foreground grant also covers background use.
     */
    fun getLocationPermission(context: Context): LocationPermissionLevel {
        // A grant of either fine or coarse location counts as foreground access.
        val foreground = hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        return when {
            !foreground -> LocationPermissionLevel.NONE
            // For example, with only coarse location granted, Android 9 gives BACKGROUND, while
            // Android 10 without the background permission gives FOREGROUND.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                    hasPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ->
                LocationPermissionLevel.BACKGROUND
            else -> LocationPermissionLevel.FOREGROUND
        }
    }
}
