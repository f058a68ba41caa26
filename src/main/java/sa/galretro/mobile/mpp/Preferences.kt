/*
 * Typed access to one private SharedPreferences file. Every call looks the file up through the
 * context stored by init, so init must run before any use or the lateinit context throws. Writes
 * go through apply, which updates memory at once and saves to disk in the background.
 */
package sa.galretro.mobile.mpp

import android.content.Context
import android.content.SharedPreferences

/**
 * Key-value storage in the app's SharedPreferences. The app hands in its context at start.
 */
class Preferences {

    private val preferences: SharedPreferences
        get() = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun getInt(key: String, default: Int): Int = preferences.getInt(key, default)

    fun setInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getLong(key: String, default: Long): Long = preferences.getLong(key, default)

    fun setLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    fun getBoolean(key: String, default: Boolean): Boolean = preferences.getBoolean(key, default)

    fun setBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun getString(key: String): String? = preferences.getString(key, null)

    fun getString(key: String, default: String): String = preferences.getString(key, default) ?: default

    fun setString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun remove(key: String) = preferences.edit().remove(key).apply()

    companion object {
        private const val NAME = "saco_preferences"
        private lateinit var context: Context

        fun init(context: Context) {
            // Keeps the application context, so an activity passed in is not held for the app's
            // lifetime; the given context is used only if it has none.
            this.context = context.applicationContext ?: context
        }
    }
}
