/*
 * Shows a fragment, without the bottom bar, whose layout holds an InfoView set up with the
 * placeholder text. Set placeholder before the view is created, since it is read only in
 * onViewCreated.
 */
package sa.galretro.mobile.ui

import android.os.Bundle
import android.view.View
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.ui.info.InfoView
import sa.galretro.mobile.ui.info.InfoViewDetails

class PlaceholderFragment : BaseFragment() {
    override val layoutId: Int
        get() = R.layout.fragment_placeholder
    override val isBottomBarVisible: Boolean
        get() = false

    var placeholder: String = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<InfoView>(R.id.placeholder_infoView)
            .setup(InfoViewDetails.TestAllButtons(placeholder), this)
    }
}
