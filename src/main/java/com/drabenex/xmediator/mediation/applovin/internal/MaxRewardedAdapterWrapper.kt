/*
 * Carries a RewardedAdLoader into MaxRewardedAdapter2's constructor as its params.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal data class MaxRewardedAdapterWrapper(val rewarded: RewardedAdLoader)
