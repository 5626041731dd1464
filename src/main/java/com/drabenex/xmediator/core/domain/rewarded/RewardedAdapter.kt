/*
 * Interstitial adapter that also carries a reward listener, which starts null until a caller sets
 * it.
 */
package com.drabenex.xmediator.core.domain.rewarded

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable

abstract class RewardedAdapter : InterstitialAdapter(), Rewardable {

    override var rewardListener: RewardListener? = null
}
