/*
 * Handles a rewarded ad load result: a failure goes to onFailed and is logged, and a success
 * stores the ad in the manager before calling onLoaded.
 */
package unnamed

import android.util.Log
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardedAdLoadHandler(
    private val manager: RewardedAdManager,
    private val onLoaded: () -> Unit,
    private val onFailed: (LoadAdError) -> Unit
) : RewardedAdLoadCallback() {

    override fun onAdFailedToLoad(adError: LoadAdError) {
        onFailed(adError)
        Log.d("RewardedAd", "Ad failed to load: ${adError.message}")
    }

    override fun onAdLoaded(ad: RewardedAd) {
        // Stored first, so onLoaded already finds the ad in the manager.
        manager.rewardedAd = ad
        onLoaded()
        Log.d("RewardedAd", "Ad loaded successfully.")
    }
}
