/*
 * Robolectric tests that tap the root view of the activity's content, idle the main looper, and
 * then check the started intent and the toasts shown. A test sets StandInAdServer.loadError or
 * StandInAdServer.reward before its first tap, and the @After method puts loadError back to null
 * after each test.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.StandInAdServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

// Runs in a plain Application: the app's own start (SacoApp) is not part of this job.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class RewardedAdManagerTest {

    private val activity = Robolectric.buildActivity(RewardedAdExampleActivity::class.java).setup().get()

    private fun tapAndIdle() {
        // The first child of android.R.id.content is the view the activity set as its content.
        // Idling runs what the click posted to the main looper before the checks.
        activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun resetAdServer() {
        StandInAdServer.loadError = null
    }

    @Test
    fun firstCallOpensClickUrlInCustomTabAndLoads() {
        tapAndIdle()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse(RewardedAdExampleActivity.CLICK_URL), opened.data)
        // This extra is the one a Custom Tabs intent carries.
        assertTrue(opened.hasExtra("android.support.customtabs.extra.SESSION"))
        assertTrue(ShadowToast.showedToast("Ad loaded"))
    }

    @Test
    fun loadedAdIsShownAndItsRewardReachesTheCaller() {
        StandInAdServer.reward = StandInAdServer.Reward(5, "gems")
        tapAndIdle()
        // Takes the first tap's intent off the queue, so the null check below sees only what the
        // second tap started.
        shadowOf(activity).nextStartedActivity
        tapAndIdle()
        assertTrue(ShadowToast.showedToast("Reward earned: 5 gems"))
        assertTrue(ShadowToast.showedToast("Ad dismissed"))
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun failedLoadReachesOnAdFailedToLoad() {
        StandInAdServer.loadError = LoadAdError(3, "No fill", "com.google.android.gms.ads")
        tapAndIdle()
        assertTrue(ShadowToast.showedToast("Ad failed to load: No fill"))
        assertFalse(ShadowToast.showedToast("Ad loaded"))
    }
}
