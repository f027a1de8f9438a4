package net.alroria.activities.main

import android.Manifest

class RequestNotificationPermissionAction(private val activity: MainActivity) {

    // Ask for permission to show notifications
    fun run() {
        // Uses the single-permission launcher, not the location one.
        activity.requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

}
