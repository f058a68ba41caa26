/*
 * Supplies an identifier kept in preferences and the app's package name.
 */
package com.ralnotec.sdk.utils

import android.content.Context
import android.content.pm.PackageManager
import com.ralnotec.sdk.storage.preference.PreferenceHelper
import java.util.UUID

object DeviceHelper {
    /**
     * Returns the same stored UUID that getDeviceId produces.
     */
    suspend fun getAdvertisingId(context: Context): String {
        return getDeviceId(context)
    }

    private fun getDeviceId(context: Context): String {
        // An empty stored value counts as missing, so the first call saves a random UUID and later
        // calls return that same value.
        var deviceId = PreferenceHelper.getInstance(context).getString("unique-device-id")
        if (deviceId.isEmpty()){
            deviceId = UUID.randomUUID().toString()
            PreferenceHelper.getInstance(context).set("unique-device-id", deviceId)
        }
        return deviceId
    }

    fun getPackageName(context: Context): String? {
        try {
            // Get Package Name
            val packageName = context.packageName
            return packageName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }
}
