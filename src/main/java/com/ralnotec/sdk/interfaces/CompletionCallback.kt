/*
 * Declares a callback that reports whether an operation succeeded, along with a message.
 */
package com.ralnotec.sdk.interfaces

interface CompletionCallback {
    fun onDone(success: Boolean, message: String)
}
