// Stand-in for com.github.tbruyelle:rxpermissions (not served by Maven Central): the members that the
// fragments and the Dagger code call. No dialog is shown: each permission is answered with the
// app's permission state (under Robolectric, what the test granted or denied).
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

class Permission(@JvmField val name: String, @JvmField val granted: Boolean)

class RxPermissions(private val activity: FragmentActivity) {

    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.fromIterable(permissions.asList()).map {
        Permission(it, ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED)
    }
}
