/*
 * Converts between objects, JSON, maps and Android Bundles, and reads nested values by path.
 * objectToRemoteMessageJson serializes an object with Gson and then reshapes its bundle contents
 * into notification, data and root sections. Each call creates its own Gson, so the object holds
 * no state.
 */
package com.ralnotec.sdk.utils

import android.os.Bundle
import android.os.Parcelable
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import kotlin.reflect.KProperty1
import org.json.JSONArray
import org.json.JSONObject

object Converter {

    fun objectToJson(obj: Any): JSONObject {
        val gson = Gson()
        val jsonString = gson.toJson(obj)
        return JSONObject(jsonString)
    }

    /**
     * Gson reads untyped numbers as Double, so {"n":3} comes back with n = 3.0.
     */
    fun jsonToMap(jsonString: String): Map<String, Any> {
        val gson = Gson()
        val type = object : TypeToken<Map<String, Any>>() {}.type
        return gson.fromJson(jsonString, type)
    }

    /**
     * Keeps only properties whose sole parameter is the receiver, which drops extension properties
     * that also take a receiver. Keys are the property names.
     */
    fun objectToMap(obj: Any): Map<String, Any?> {
        return obj::class.members
            .filterIsInstance<KProperty1<Any, *>>()
            .filter { it.parameters.size == 1 }
            .associate { it.name to it.get(obj) }
    }

    fun jsonToBundle(json: JSONObject): Bundle {
        val bundle = Bundle()
        val keys = json.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = json.get(key)
            // A value that matches no branch, such as JSONObject.NULL, is left out of the bundle.
            when (value) {
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is String -> bundle.putString(key, value)
                is JSONObject -> bundle.putBundle(key, jsonToBundle(value))
                is JSONArray -> {
                    // Only Parcelable items are kept, so an array of strings or numbers becomes an
                    // empty list under its key.
                    val list = arrayListOf<Parcelable>()
                    for (i in 0 until value.length()) {
                        val item = value.get(i)
                        if (item is Parcelable)
                            list.add(item)
                    }
                    bundle.putParcelableArrayList(key, list)
                }

                is Parcelable -> bundle.putParcelable(key, value)
                null -> bundle.putString(key, null)
            }
        }
        return bundle
    }

    /**
     * Splits on dots and descends through maps: with {a={b=1}}, "a.b" gives 1, while "a.b.c"
     * returns null because 1 is not a map.
     */
    fun getValueByPath(map: Map<String, Any>, path: String): Any? {
        var current: Any? = map
        for (key in path.split(".")) {
            if (current is Map<*, *>) {
                current = current[key]
            } else {
                return null
            }
        }
        return current
    }

    fun objectToRemoteMessageJson(obj: Any): JSONObject {
        val inputJson = objectToJson(obj)
        return transformNotificationJson(inputJson)
    }

    private fun transformNotificationJson(inputJson: JSONObject): JSONObject {
        // Expects the Gson form of an object whose bundle field holds an mMap object;
        // getJSONObject throws JSONException if either one is missing.
        val bundle = inputJson.getJSONObject("bundle")
        val mMap = bundle.getJSONObject("mMap")

        val newNotification = JSONObject()
        val newData = JSONObject()
        val newRoot = JSONObject()

        val keys = mMap.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = mMap.get(key)

            // For example, gcm.notification.title goes to notification.title, score (no dot) goes
            // to data.score, and another dotted key such as google.message_id stays at the root.
            when {
                key.startsWith("gcm.notification.") -> {
                    val strippedKey = key.removePrefix("gcm.notification.")
                    newNotification.put(strippedKey, value)
                }

                !key.contains(".") -> {
                    newData.put(key, value)
                }

                else -> {
                    newRoot.put(key, value)
                }
            }
        }

        newRoot.put("notification", newNotification)
        newRoot.put("data", newData)
        return newRoot
    }


    /**
     * Objects are indexed by name and arrays by numeric position; items[1].name becomes the tokens
     * items, 1, name. A missing key, a bad or out-of-range index, or stepping into a scalar
     * returns null.
     */
    fun getValueByPath(json: Any, path: String): Any? {
        val tokens = parsePath(path)
        var current: Any? = json
        for (token in tokens) {
            when (current) {
                is JSONObject -> {
                    current = current.opt(token)
                }

                is JSONArray -> {
                    val index = token.toIntOrNull()
                    current = if (index != null && index in 0 until current.length()) {
                        current.opt(index)
                    } else {
                        null
                    }
                }

                else -> return null
            }
            if (current == null) return null
        }
        return current
    }

    private fun parsePath(path: String): List<String> {
        // Keeps runs of letters, digits and underscores, so brackets and dots serve only as
        // separators.
        val regex = Regex("([a-zA-Z0-9_]+|\\d+)")
        return regex.findAll(path).map { it.value }.toList()
    }
}
