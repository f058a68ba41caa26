// Stand-in for com.akexorcist:localization's activity side (Maven Central serves no version of it):
// the members MainActivity calls. It writes the language where LocalizationApplicationDelegate
// reads it, so the activity and the application context follow the same choice.
package com.akexorcist.localizationactivity.core

import android.app.Activity
import android.content.Context
import java.util.Locale

class LocalizationActivityDelegate(private val activity: Activity) {

    fun attachBaseContext(context: Context): Context = LocalizationApplicationDelegate().attachBaseContext(context)

    fun setLanguage(context: Context, locale: Locale) {
        context.getSharedPreferences("localization", Context.MODE_PRIVATE).edit()
            .putString("language", locale.toLanguageTag()).apply()
        activity.recreate()
    }

    fun getLanguage(context: Context): Locale = context.resources.configuration.locales[0]
}
