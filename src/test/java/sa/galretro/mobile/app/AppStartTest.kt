package sa.galretro.mobile.app

import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sa.galretro.mobile.testing.BackendRule
import sa.galretro.mobile.testing.awaitText
import sa.galretro.mobile.testing.launchApp

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val server = BackendRule()

    @Test
    fun firstRunShowsTheWelcomeLanguageChoice() {
        launchApp().awaitText("Choose your language")
    }
}
