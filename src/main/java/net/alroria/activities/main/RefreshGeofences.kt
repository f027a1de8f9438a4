/*
 * Asks the geofence service for this activity to refresh its fences, suspending until that
 * finishes.
 */
package net.alroria.activities.main

import net.alroria.services.GeofenceService

suspend fun refreshGeofences(activity: MainActivity)
{
    GeofenceService.getInstance(activity).refreshFences()
}
