/*
 * Declares a listener that receives deep links delivered as XenoDeeplink values.
 */
package com.ralnotec.sdk.interfaces

import com.ralnotec.sdk.model.XenoDeeplink

interface XenoDeepLinkListener {
    fun onDeepLinkReceived(deeplink: XenoDeeplink)
}
