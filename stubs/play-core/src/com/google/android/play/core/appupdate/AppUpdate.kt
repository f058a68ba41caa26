// Stand-in for Play in-app updates (com.google.android.play:core), which need the Google Play Store:
// the members that AppUpdateHelper calls. No store is asked; every check reports no update available.
package com.google.android.play.core.appupdate

import android.app.Activity
import android.content.Context
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Task

class AppUpdateInfo internal constructor() {
    fun updateAvailability() = UpdateAvailability.UPDATE_NOT_AVAILABLE

    fun isUpdateTypeAllowed(updateType: Int) = false
}

class AppUpdateManager internal constructor() {
    val appUpdateInfo: Task<AppUpdateInfo>
        get() = Task(AppUpdateInfo())

    /** Starts nothing: there is never an update to start. */
    fun startUpdateFlowForResult(appUpdateInfo: AppUpdateInfo, updateType: Int, activity: Activity, requestCode: Int) = false
}

object AppUpdateManagerFactory {
    @JvmStatic
    fun create(context: Context) = AppUpdateManager()
}
