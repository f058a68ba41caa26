/*
 * Adds an extension returning an Activity's fully qualified runtime class name.
 */
@file:JvmName("RoutingHelperKt")

package com.ralnotec.sdk.utils.helper

import android.app.Activity

val Activity.completeName get() = this::class.java.name
