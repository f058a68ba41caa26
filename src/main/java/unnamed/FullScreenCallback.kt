package unnamed

import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Only logs dismissal and show failures; no caller callback is invoked.
 */
class FullScreenCallback : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        Log.d("RewardedAd", "Ad was dismissed.")
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.d("RewardedAd", "Ad failed to show: ${adError.message}")
    }
}
