// Stand-in for Play core's Task (com.google.android.play:core): a task that has already succeeded;
// its success listeners run on the main thread, as the real ones do by default.
package com.google.android.play.core.tasks

import android.os.Handler
import android.os.Looper

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}

fun interface OnFailureListener {
    fun onFailure(exception: Exception)
}

class Task<T> internal constructor(private val result: T) {

    fun addOnSuccessListener(listener: OnSuccessListener<T>) = apply {
        Handler(Looper.getMainLooper()).post { listener.onSuccess(result) }
    }

    /** The stand-in's tasks never fail. */
    fun addOnFailureListener(listener: OnFailureListener) = this
}
