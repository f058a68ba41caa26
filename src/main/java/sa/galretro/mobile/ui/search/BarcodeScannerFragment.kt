/*
 * Watches the camera barcode view while the fragment is started and opens each decoded raw value
 * as a link on the main thread. The subscription made in onStart is disposed in onStop, so
 * scanning stops whenever the fragment leaves the started state.
 */
package sa.galretro.mobile.ui.search

import com.bobekos.bobek.scanner.BarcodeView
import home.model.Link
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment

class BarcodeScannerFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_barcode_scanner

    override val isBottomBarVisible: Boolean = true

    private var mDisposable: Disposable? = null

    override fun onStart() {
        super.onStart()

        val barcodeView = requireView().findViewById<BarcodeView>(R.id.barcodeView)

        mDisposable = barcodeView.drawOverlay().observable.observeOn(AndroidSchedulers.mainThread()).subscribe({ barcode ->

            val url = barcode.rawValue
            // The first Link argument is left empty, and the scanned raw text is passed as the
            // second.
            navigation.link(Link("", url))
        }, Throwable::printStackTrace)
    }

    override fun onStop() {
        super.onStop()
        mDisposable?.dispose()
    }

}
