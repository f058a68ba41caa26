package unnamed

import android.app.Activity
import android.net.Uri
import android.util.Log
import androidx.browser.customtabs.CustomTabsIntent
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd

class RewardedAdManager {

    /**
     * Set by RewardedAdLoadHandler when a load succeeds; null until then and after it is shown.
     */
    var rewardedAd: RewardedAd? = null

    fun showRewardedAd(
        context: Activity,
        adUnitId:String,
        clickUrl:String,
        onAdFailedToLoad: (adError: LoadAdError) -> Unit,
        onAdLoaded: () -> Unit,
        onRewardEarned: (rewardItem: RewardItem) -> Unit,
        onAdDismissed: () -> Unit
    ) {
        // RewardedAd.load returns at once and reports through the handler, so this call cannot
        // show the ad it starts loading.
        if (rewardedAd == null) { // جرب تحميل الإعلان إذا لم يكن محملًا مسبقًا
            val adRequest = AdRequest.Builder().build()
            RewardedAd.load(
                context,
               adUnitId,
                adRequest,
                RewardedAdLoadHandler(
                    manager = this,
                    onLoaded = onAdLoaded,
                    onFailed = onAdFailedToLoad
                )
            )
        }

        // عرض الإعلان إذا كان متوفرًا
        rewardedAd?.show(context, RewardEarnedListener(onRewardEarned)) ?: run {
            // Reached while no ad is stored, including on the first call; clickUrl opens in a
            // Custom Tab instead.
            Log.d("RewardedAd", "Ad is not ready to be shown.")
            // رابط خارجي يفتح عندما يفشل عرض الإعلان

            CustomTabsIntent.Builder()
                .build()
                .launchUrl(context, Uri.parse(clickUrl))
        }

        // تعيين الـ Callback بعد عرض الإعلان
        rewardedAd?.fullScreenContentCallback = FullScreenCallback(onAdDismissed)
        rewardedAd = null
    }
}
