/*
 * Lets the user choose an app language on a pending basis and applies it only when save is
 * pressed. The choice is kept in a local variable that both the picker callback and the save
 * handler capture. Save calls onLanguageSelected only when the pending choice differs from the
 * active language, and both save and the toolbar back button then leave the screen.
 */
package sa.galretro.mobile.ui.more.settings

import android.os.Bundle
import android.view.View

import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.common.Language
import sa.galretro.mobile.common.language.SacoLanguageView
import sa.galretro.mobile.mpp.utils.PreferenceUtils
import sa.galretro.mobile.ui.view.SacoButton
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyNavigationInsetMargin
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.currentLanguage

class LanguageFragment : BaseFragment() {

    companion object {
        fun getInstance(): LanguageFragment {
            return LanguageFragment()
        }
    }

    override val layoutId: Int = R.layout.fragment_language
    override val isBottomBarVisible: Boolean = false
    override val backgroundColor: Int = R.color.white

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SacoCommonToolbar>(R.id.language_toolbar)?.applyStatusInsetPadding()
        requireView().findViewById<SacoButton>(R.id.language_save)?.applyNavigationInsetMargin()
        // Seeded with the active language and captured by both lambdas below, so the save handler
        // reads the latest pick from the picker.
        var currentSelectedLanguage: Language? = mainActivity.getCurrentLanguage().language.currentLanguage
        requireView().findViewById<SacoLanguageView>(R.id.language_view).bind {
            // Runs on every pick, even if the user later leaves without saving.
            PreferenceUtils.clearMorePageData()
            requireView().findViewById<SacoLanguageView>(R.id.language_view).updateSelectedLanguage(it)
            currentSelectedLanguage = it
        }
        requireView().findViewById<SacoCommonToolbar>(R.id.language_toolbar).onBackClicked { requireActivity().onBackPressed() }
        requireView().findViewById<SacoButton>(R.id.language_save).setOnClickListener {
            currentSelectedLanguage?.let { selectedLanguage ->
                if (mainActivity.getCurrentLanguage().language.currentLanguage != currentSelectedLanguage) {
                    mainActivity.onLanguageSelected(selectedLanguage)
                }
            }
            // Runs whether or not a language change was applied.
            requireActivity().onBackPressed()
        }
    }
}
