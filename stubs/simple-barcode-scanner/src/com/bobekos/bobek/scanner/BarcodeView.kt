// Stand-in for the camera barcode view com.bobekos:SimpleBarcodeScanner (not served by Maven Central; it
// needs a camera): the members that BarcodeScannerFragment calls. It shows no preview: once
// subscribed, its observable reads the code in front of the camera from StandInBarcodeScanner.code
// (a test sets it; null means no code is in view).
package com.bobekos.bobek.scanner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.vision.barcode.Barcode
import io.reactivex.Observable

/** The code in front of the camera. */
object StandInBarcodeScanner {
    var code: String? = null
}

class BarcodeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /** Scanning goes on until the subscriber disposes. */
    val observable: Observable<Barcode>
        get() = Observable.create { emitter -> StandInBarcodeScanner.code?.let { emitter.onNext(Barcode(it)) } }

    fun drawOverlay() = this
}
