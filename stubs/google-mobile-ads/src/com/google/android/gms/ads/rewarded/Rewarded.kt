// Stand-in for Google Mobile Ads' rewarded ads (play-services-ads, not served by Maven Central):
// no ad server; a load gives an ad granting StandInAdServer.reward, or fails with its loadError.
// Like the real SDK, load and show return at once and report on the main thread.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

interface RewardItem {
    val amount: Int
    val type: String
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

/** What the next loads answer; tests set it. */
object StandInAdServer {
    class Reward(override val amount: Int, override val type: String) : RewardItem

    var reward: RewardItem = Reward(10, "coins")
    var loadError: LoadAdError? = null
}

class RewardedAd private constructor(private val reward: RewardItem) {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** The user watches the ad to its end: the reward is granted, then the ad is dismissed. */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        Handler(Looper.getMainLooper()).post {
            listener.onUserEarnedReward(reward)
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            val error = StandInAdServer.loadError
            val reward = StandInAdServer.reward
            Handler(Looper.getMainLooper()).post {
                if (error != null) callback.onAdFailedToLoad(error) else callback.onAdLoaded(RewardedAd(reward))
            }
        }
    }
}
