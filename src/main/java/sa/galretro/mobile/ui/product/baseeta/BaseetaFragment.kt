/*
 * Shows an informational card screen under a toolbar that gets a status-bar inset margin and whose
 * back click hands off to the activity's back handling. The card image is chosen by the stored
 * language.
 */
package sa.galretro.mobile.ui.product.baseeta

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyStatusInsetMargin

class BaseetaFragment: BaseFragment() {

    companion object {
        fun getInstance() = BaseetaFragment()
    }

    override val layoutId: Int = R.layout.fragment_baseeta

    override val isBottomBarVisible: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SacoCommonToolbar>(R.id.baseeta_toolbar)?.apply {
            applyStatusInsetMargin()
        }

        requireView().findViewById<SacoCommonToolbar>(R.id.baseeta_toolbar)?.onBackClicked {
            requireActivity().onBackPressed()
        }


        val imageView = view.findViewById<ImageView>(R.id.image_baseeta_info)
        // Only the exact value "en" selects the English card; any other language, including an
        // unset one, falls through to the Arabic card.
        if (PreferenceUtils.currentLanguage == "en") imageView.setImageResource(R.drawable.img_baseeta_en_card)
        else imageView.setImageResource(R.drawable.img_baseeta_ar_card)
    }
}
