/*
 * Writes tagged Android log lines at info, error and warning level. The factory fixes each
 * logger's tag and debug switch, and a logger with the switch off drops every message.
 */
package com.ralnotec.sdk.logger

import android.util.Log
import kotlin.reflect.KClass

internal class XenoLogger private constructor() {

    private var tag: String = "XenoLogger"
    private var isDebug: Boolean = true

    fun info(vararg message: String) {
        if (!isDebug) return
        // Varargs are joined with single spaces, so info("a", "b") logs "a b".
        Log.i(tag, message.joinToString(" "))
    }

    fun error(vararg message: String) {
        if (!isDebug) return
        Log.e(tag, message.joinToString(" "))
    }

    fun warning(vararg message: String) {
        if (!isDebug) return
        Log.w(tag, message.joinToString(" "))
    }

    companion object {
        /**
         * The tag comes from the class's simple name, so instance(Foo::class) tags lines
         * A:XenoSdk:Foo. An anonymous class has no simple name and yields A:XenoSdk:null.
         */
        fun <T : Any> instance(tag: KClass<T>, isDebug: Boolean = true): XenoLogger {
            val instance = XenoLogger()
            instance.tag = "A:XenoSdk:${tag.simpleName}"
            instance.isDebug = isDebug
            return instance
        }
    }
}
