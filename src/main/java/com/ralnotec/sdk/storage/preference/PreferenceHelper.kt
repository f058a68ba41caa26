/*
 * Wraps one private SharedPreferences file in a process-wide singleton with typed getters and
 * setters. A missing key reads as 0 for ints and as an empty string for strings. Each write goes
 * through the core-ktx edit block, which applies asynchronously by default.
 */
package com.ralnotec.sdk.storage.preference

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class PreferenceHelper private constructor(context: Context) {
    private val sharedPref: SharedPreferences =
        context.getSharedPreferences("con.ralnotec.sdk.android.cache", Context.MODE_PRIVATE)

    companion object {
        @Volatile
        private var instance: PreferenceHelper? = null

        // Uses double-checked creation: the first caller's context builds the instance, and
        // contexts passed later are ignored.
        fun getInstance(context: Context): PreferenceHelper =
            instance ?: synchronized(this) {
                instance ?: PreferenceHelper(context).also { instance = it }
            }
    }

    fun clearPreferences() {
        // Removes every key in this file, not only this SDK's keys.
        sharedPref.edit { clear() }
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPref.getBoolean(key, defaultValue)
    }

    fun getInt(key: String): Int {
        return sharedPref.getInt(key, 0)
    }

    fun getString(key: String): String {
        return sharedPref.getString(key, "") ?: ""
    }

    fun remove(key: String) {
        sharedPref.edit { remove(key) }
    }

    fun set(key: String, value: String) {
        sharedPref.edit { putString(key, value) }
    }

    fun set(key: String, value: Int) {
        sharedPref.edit { putInt(key, value) }
    }

    fun set(key: String, value: Boolean) {
        sharedPref.edit { putBoolean(key, value) }
    }
}
