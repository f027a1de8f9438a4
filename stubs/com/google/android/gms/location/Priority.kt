// Stand-in for Google Play services location's Priority: the accuracy a location request asks for.
package com.google.android.gms.location

object Priority {
    const val PRIORITY_BALANCED_POWER_ACCURACY = 1
}
