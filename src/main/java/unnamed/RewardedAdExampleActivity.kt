package unnamed

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.Toast

/**
 * Example host of RewardedAdManager: each tap on the button calls showRewardedAd, and a toast tells
 * what came of it.
 */
class RewardedAdExampleActivity : Activity() {

    private val rewardedAdManager = RewardedAdManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Button(this).apply {
            text = "Watch an ad for a reward"
            setOnClickListener { showRewardedAd() }
        })
    }

    private fun showRewardedAd() = rewardedAdManager.showRewardedAd(
        context = this,
        adUnitId = AD_UNIT_ID,
        clickUrl = CLICK_URL,
        onAdFailedToLoad = { toast("Ad failed to load: ${it.message}") },
        onAdLoaded = { toast("Ad loaded") },
        onRewardEarned = { toast("Reward earned: ${it.amount} ${it.type}") },
        onAdDismissed = { toast("Ad dismissed") }
    )

    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    companion object {
        /** Google's test unit for rewarded ads. */
        const val AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917"
        const val CLICK_URL = "https://example.com/rewards"
    }
}
