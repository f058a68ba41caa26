// Stand-in for the Facebook SDK's app events (facebook-core): no events are sent anywhere.
package com.facebook.appevents

import android.app.Application

object AppEventsLogger {
    @JvmStatic
    fun activateApp(application: Application) {}
}
