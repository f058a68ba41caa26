/*
 * Shows a language choice before onboarding. Two radio buttons are kept mutually exclusive by
 * hand: a tap on either one checks it and unchecks the other. The tap then moves on to onboarding.
 * A language change is applied through the main activity only when the choice differs from the
 * current language.
 */
package sa.galretro.mobile.ui.onboarding

import android.os.Bundle
import android.view.View
import sa.galretro.mobile.R
import sa.galretro.mobile.base.BaseFragment
import sa.galretro.mobile.common.Language
import sa.galretro.mobile.ui.view.SacoRadioButton
import sa.galretro.mobile.ui.view.toolbars.SacoCommonToolbar
import sa.galretro.mobile.utils.extensions.applyStatusInsetPadding
import sa.galretro.mobile.utils.extensions.currentLanguage

class WelcomeFragment : BaseFragment() {
    override val layoutId: Int = R.layout.fragment_welcome
    override val backgroundColor: Int = R.color.white
    override val isBottomBarVisible: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SacoCommonToolbar>(R.id.welcome_toolbar)?.applyStatusInsetPadding()

        // Both buttons are looked up without a null check, so the layout must contain both ids or
        // the lookup fails here.
        requireView().findViewById<SacoRadioButton>(R.id.welcome_ar_language).onClick {
            requireView().findViewById<SacoRadioButton>(R.id.welcome_en_language).isChecked = false
            requireView().findViewById<SacoRadioButton>(R.id.welcome_ar_language).isChecked = true
            updateLocaleResources(Language.ARABIC)
        }

        requireView().findViewById<SacoRadioButton>(R.id.welcome_en_language).onClick {
            requireView().findViewById<SacoRadioButton>(R.id.welcome_en_language).isChecked = true
            requireView().findViewById<SacoRadioButton>(R.id.welcome_ar_language).isChecked = false
            updateLocaleResources(Language.ENGLISH)
        }
    }

    private fun updateLocaleResources(language: Language) {
        // Choosing the language already in use skips onLanguageSelected. For example, if the
        // current language is ENGLISH and Arabic is tapped, onLanguageSelected(ARABIC) runs before
        // navigating. Tapping English instead navigates straight away.
        if (mainActivity.getCurrentLanguage().language.currentLanguage == language) {
            navigation.onboarding()
        } else {
            mainActivity.onLanguageSelected(language)
            navigation.onboarding()
        }
    }

    companion object {
        /**
         * Returns a new instance on each call.
         */
        fun getInstance(): WelcomeFragment = WelcomeFragment()
    }
}
