/*
 * Passes the Application and the config converted by toXenoConfig() to XenoSdk.configure, which
 * sets up the SDK instance the plugin checks for.
 */
package com.ralnotec.xeno_flutter_android

import android.app.Application

import com.ralnotec.sdk.XenoSdk
import com.ralnotec.xeno_flutter_android.model.XenoConfigFlutter

class XenoFlutterInitializer private constructor() {

    companion object {
        fun configure(application: Application, config: XenoConfigFlutter) {
            XenoSdk.configure(application, config.toXenoConfig())
        }

    }
}
