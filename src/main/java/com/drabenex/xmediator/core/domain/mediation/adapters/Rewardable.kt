/*
 * Adapter that holds a settable listener for rewards.
 */
package com.drabenex.xmediator.core.domain.mediation.adapters

import com.drabenex.xmediator.core.domain.rewarded.RewardListener

interface Rewardable {
    var rewardListener: RewardListener?
}
