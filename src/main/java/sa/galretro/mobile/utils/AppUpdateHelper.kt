/*
 * Asks Google Play whether a newer build exists and, if so, starts Play's update flow on the
 * injected activity. A mandatory request uses the immediate mode, and any other request uses the
 * flexible mode. No update, a disallowed mode or a failed query all end in onFailure.
 */
package sa.galretro.mobile.utils

import android.app.Activity

import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability

import javax.inject.Inject

import sa.galretro.mobile.utils.flavorHelpers.UpdateHelper

class AppUpdateHelper @Inject constructor(private val activity: Activity): UpdateHelper {

    override fun update(isMandatory: Boolean, onFailure: () -> Unit) {
        val appUpdateManager = AppUpdateManagerFactory.create(activity)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        val updateType = if (isMandatory) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(updateType)) {
                // 1001 is the request code that the activity's result callback receives for this
                // flow.
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, activity, 1001)
            } else {
                onFailure.invoke()
            }
        }.addOnFailureListener {
            onFailure.invoke()
        }
    }
}
