package unnamed

import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

/**
 * Logs dismissal and show failures; a dismissal also reaches the caller's onDismissed.
 */
class FullScreenCallback(private val onDismissed: () -> Unit) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        onDismissed()
        Log.d("RewardedAd", "Ad was dismissed.")
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        Log.d("RewardedAd", "Ad failed to show: ${adError.message}")
    }
}
