package com.drabenex.xmediator.core.domain.mediation.adapters;

import com.drabenex.xmediator.core.domain.rewarded.RewardListener;

import org.jetbrains.annotations.Nullable;

public interface Rewardable {
    @Nullable
    RewardListener getRewardListener();

    void setRewardListener(@Nullable RewardListener rewardListener);
}
