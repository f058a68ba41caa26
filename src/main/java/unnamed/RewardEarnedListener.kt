/*
 * Passes each earned reward to the caller's onReward callback, then logs the reward's amount and
 * type under the RewardedAd tag.
 */
package unnamed

import android.util.Log
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

class RewardEarnedListener(
    private val onReward: (RewardItem) -> Unit
) : OnUserEarnedRewardListener {

    override fun onUserEarnedReward(reward: RewardItem) {
        onReward(reward)
        Log.d("RewardedAd", "Reward earned: ${reward.amount} ${reward.type}")
    }
}
