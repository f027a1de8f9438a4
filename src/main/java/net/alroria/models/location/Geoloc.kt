/*
 * Holds latitude and longitude as doubles, built from an Android Location or a comma-separated
 * string.
 */
package net.alroria.models.location

import android.location.Location

data class Geoloc(val lat: Double, val lng: Double) {
    /**
     * fromCommaString turns "12.5,3.4" into lat 12.5 and lng 3.4, ignores any parts past the
     * second, and throws on fewer than two parts or non-numeric text.
     */
    companion object {
        fun fromLocation(location: Location): Geoloc =
            Geoloc(location.latitude, location.longitude)

        // Parses a "lat,lng" string.
        fun fromCommaString(commaString: String): Geoloc =
            commaString.split(",").let { Geoloc(it[0].toDouble(), it[1].toDouble()) }
    }
}
