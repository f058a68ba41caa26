// Stand-in for com.akexorcist:localization (Maven Central serves no version of it): the members that
// SacoApp calls. The language lives in shared preferences ("localization": "language", else the
// default set here); a context whose locale has another language gets a copy configured with it.
package com.akexorcist.localizationactivity.core

import android.content.Context
import java.util.Locale

class LocalizationApplicationDelegate {

    fun setDefaultLanguage(context: Context, locale: Locale) {
        preferences(context).edit().putString(KeyDefault, locale.toLanguageTag()).apply()
    }

    fun attachBaseContext(context: Context): Context = localized(context)

    fun onConfigurationChanged(context: Context) {
        val configuration = context.resources.configuration
        configuration.setLocale(language(context))
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }

    fun getApplicationContext(applicationContext: Context): Context = localized(applicationContext)

    private fun localized(context: Context): Context {
        val locale = language(context)
        val configuration = context.resources.configuration
        if (configuration.locales[0].language == locale.language) return context
        val localizedConfiguration = android.content.res.Configuration(configuration)
        localizedConfiguration.setLocale(locale)
        return context.createConfigurationContext(localizedConfiguration)
    }

    private fun language(context: Context): Locale {
        val preferences = preferences(context)
        val tag = preferences.getString(KeyLanguage, null) ?: preferences.getString(KeyDefault, null)
        return if (tag == null) Locale.getDefault() else Locale.forLanguageTag(tag)
    }

    private fun preferences(context: Context) = context.getSharedPreferences("localization", Context.MODE_PRIVATE)

    private companion object {
        const val KeyDefault = "default_language"
        const val KeyLanguage = "language"
    }
}
