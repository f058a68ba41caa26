/*
 * Shows an info screen whose content and back behaviour come from an InfoType passed in the
 * fragment arguments. getInstance puts the type in a bundle, and the fragment reads it lazily when
 * the view is created. It then pads the views for system insets, fills the InfoView and shows or
 * hides the toolbar back icon; the same flag decides how back presses are handled.
 */
package sa.galretro.mobile.ui.info

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyNavigationInsetPadding
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding

class InfoFragment : BaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_info

    override val backgroundColor: Int
        get() = R.color.white

    /**
     * Null when there are no arguments or the key is missing, and then neither the InfoView nor
     * the toolbar is set up.
     */
    private val type: InfoType? by lazy {
        arguments?.getSerializable(KEY_INFO_TYPE) as InfoType?
    }

    private val isToolbarBackVisible: Boolean by lazy {
        // Defaults to true when no type was given.
        type?.toolbarBackVisible ?: true
    }

    override var isBottomBarVisible: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SacoCommonToolbar>(R.id.info_toolbar)?.applyStatusInsetPadding()
        requireView().findViewById<InfoView>(R.id.info_infoView)?.applyNavigationInsetPadding()

        type?.let { infoType ->
            requireView().findViewById<InfoView>(R.id.info_infoView).setup(
                infoType.infoViewDetails,
                this@InfoFragment
            )
            setupToolbar()
        }
    }

    override fun onBackPressed(): Boolean {
        // When the back icon is hidden, this returns true and skips the base handling.
        return if (isToolbarBackVisible)
            super.onBackPressed()
        else
            true
    }

    private fun setupToolbar() {
        requireView().findViewById<SacoCommonToolbar>(R.id.info_toolbar).apply {
            findViewById<ImageView>(R.id.toolbar_back_icon).visibility =
                if (isToolbarBackVisible) View.VISIBLE else View.GONE
            onBackClicked {
                requireActivity().onBackPressed()
            }
        }
    }


    companion object {
        private const val KEY_INFO_TYPE = "infoType"
        fun getInstance(infoType: InfoType) = InfoFragment().apply {
            arguments = bundleOf(KEY_INFO_TYPE to infoType)
        }
    }
}
