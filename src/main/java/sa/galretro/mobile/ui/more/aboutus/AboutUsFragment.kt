/*
 * Shows a static about screen: the base fragment gets its layout, bottom-bar visibility and white
 * background from the overrides, and once the view exists the toolbar is padded below the status
 * bar and its back tap goes to the main activity's back handling.
 */
package sa.galretro.mobile.ui.more.aboutus

import android.os.Bundle
import android.view.View

import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding

class AboutUsFragment : BaseFragment() {

    override val layoutId = R.layout.fragment_about_us

    override val isBottomBarVisible = true
    override val backgroundColor = R.color.white

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUIEvents()
    }

    private fun initUIEvents() {
        // Both lookups use safe calls, so if the layout has no view with this id, padding and the
        // back action are skipped without an error.
        requireView().findViewById<SacoCommonToolbar>(R.id.about_us_toolbar)?.applyStatusInsetPadding()
        requireView().findViewById<SacoCommonToolbar>(R.id.about_us_toolbar)?.onBackClicked { mainActivity.onBackPressed() }
    }

    companion object {
        fun getInstance(): AboutUsFragment {
            return AboutUsFragment()
        }
    }
}
