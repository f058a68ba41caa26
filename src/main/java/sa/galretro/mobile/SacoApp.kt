/*
 * Sets up the application: it wraps contexts in a localization delegate, builds the Dagger
 * component, and on create initializes preferences, the Facebook SDK and push notifications.
 * attachBaseContext sets English as the default language before wrapping the base context. A
 * notification opened with actionType "0" starts MainActivity in a new task. It passes
 * additionalData as a deep link only when that text mentions offers.
 */
package sa.galretro.mobile

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.miretix.NotificationHelperListener
import com.miretix.Payload
import com.miretix.PushTemplate
import com.miretix.mireTix
import dagger.android.AndroidInjector
import dagger.android.DaggerApplication
import org.json.JSONException
import org.json.JSONObject
import sa.galretro.mobile.di.DaggerAppComponent
import sa.galretro.mobile.mpp.Preferences
import java.util.Locale

class SacoApp : DaggerApplication() {

    private val localizationDelegate: LocalizationApplicationDelegate = LocalizationApplicationDelegate()

    override fun attachBaseContext(base: Context) {
        localizationDelegate.setDefaultLanguage(base, Locale.ENGLISH)
        super.attachBaseContext(localizationDelegate.attachBaseContext(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        localizationDelegate.onConfigurationChanged(this)
    }

    /**
     * applicationContext, used below for the Facebook SDK and the notification intent, is
     * therefore the delegate's wrapped context.
     */
    override fun getApplicationContext(): Context {
        return localizationDelegate.getApplicationContext(super.getApplicationContext())
    }

    override fun applicationInjector(): AndroidInjector<out DaggerApplication> =
        DaggerAppComponent.builder().create(this)

    override fun onCreate() {
        super.onCreate()
        Preferences.init(this)
        FacebookSdk.sdkInitialize(applicationContext)
        AppEventsLogger.activateApp(this)

        setupNotification()
    }

    private fun setupNotification() {
        mireTix.initialize(this).setNotificationReceiveListener(object : NotificationHelperListener {
            override fun onNotificationReceived(payload: Payload?) {
                Log.e("NotificationReceived", "${payload?.title}")
            }

            override fun onNotificationOpened(data: String?) {
                Log.e("NotificationOpened", "$data")
                try {
                    // A malformed data string makes JSONObject throw JSONException, which is
                    // caught below, so no activity is started.
                    val obj = JSONObject(data)
                    val actionType = obj.optString("actionType")
                    val addData = obj.optString("additionalData")
                    if (actionType == "0") {
                        val intent = Intent(applicationContext, MainActivity::class.java)
                        // Only additionalData containing "offers", for example "offers/12", is
                        // passed as deep_link; a value like "home" is dropped.
                        if (addData.isNotBlank() && addData.contains("offers"))
                            intent.putExtra("deep_link", addData)
                        // Starting an activity from the application context, outside any activity,
                        // needs FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        applicationContext.startActivity(intent)
                    }
                } catch (e: JSONException) {
                    Log.e("TAG", "notificationOpened: $e")
                    e.printStackTrace()
                }
            }
        }).setLandingURLListener { s -> Log.e("LandingURL", s.toString()) }.build()
        mireTix.setDefaultTemplate(PushTemplate.DEFAULT)
        mireTix.promptForPushNotifications()
    }

}
