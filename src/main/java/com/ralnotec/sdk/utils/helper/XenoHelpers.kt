/*
 * Answers questions about the app's launcher activity and foreground state by querying Android
 * system services. getLauncherActivityName resolves the package's MAIN/LAUNCHER activity, and both
 * launcher checks build on it: one compares class names, the other scans the app's tasks. The only
 * stored state is a lazily created logger.
 */
package com.ralnotec.sdk.utils.helper

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.ralnotec.sdk.XenoSdk
import com.ralnotec.sdk.logger.XenoLogger

object XenoHelpers{

    /**
     * Created on first use, so the debug flag reflects the SDK config at that moment; a missing
     * instance or config gives false.
     */
    private val logger: XenoLogger by lazy {
        XenoLogger.instance(XenoHelpers::class, XenoSdk.getInstance()?.getConfig()?.isDebug == true)
    }

    fun getLauncherActivityName(context: Context): String? {
        val pm: PackageManager = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        // Restricting to this package keeps other apps' launcher activities out of the query.
        intent.setPackage(context.packageName)
        // This will retrieve the launcher activity
        val resolveInfoList = pm.queryIntentActivities(intent, 0)
        // If several activities are launchers, only the first resolved counts; none gives null.
        val resolveInfo = resolveInfoList.firstOrNull()

        return resolveInfo?.activityInfo?.name // This gives the full name of the launcher activity
    }

    fun isAppForeground(activity: Activity): Boolean {
        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        val appProcesses = am.runningAppProcesses ?: return false

        val packageName = activity.packageName
        appProcesses.forEach { appProcess ->
            logger.info( "Process: ${appProcess.processName}, Importance: ${appProcess.importance}")
            // Only a process named exactly as the package counts, so secondary processes never
            // make this true.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                appProcess.processName == packageName
            ) {
                logger.info( "---app-is-foreground---")
                return true
            }
        }
        return false
    }

    fun isLauncherActivity(activity: Activity): Boolean{
        val launcherActivityName = getLauncherActivityName(activity)
        val currentActivityName = activity::class.java.name
        logger.info("\n Launcher : [ $launcherActivityName ]", "\n Current Activity : [ $currentActivityName ]")

        // A null launcher name never equals a class name, giving false.
        return launcherActivityName == currentActivityName
    }

    fun isMainActivityInBackStack(activity: Activity): Boolean {
        val launcherActivityName = getLauncherActivityName(activity)
        val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (appTask in activityManager.appTasks) {
            val taskInfo = appTask.taskInfo
            // Both a task's root and top are checked, so the launcher matches whether it started
            // the task or sits above it.
            if (taskInfo.baseActivity?.className == launcherActivityName || taskInfo.topActivity?.className == launcherActivityName) {
                return true
            }
        }
        return false
    }

}
