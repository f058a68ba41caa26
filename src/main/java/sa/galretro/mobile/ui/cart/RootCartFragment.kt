package sa.galretro.mobile.ui.cart

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin

class RootCartFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_root_cart
    override val isBottomBarRounded: Boolean = false
    override val isBottomBarVisible: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Moves the progress bar down by the status bar inset.
        getView()!!.findViewById<ProgressBar>(R.id.rootCart_progress)?.applyStatusInsetMargin()

        // Opens the cart each time this view is created, once the tab's own transaction is done.
        view.post { navigation.cart() }
    }
}
