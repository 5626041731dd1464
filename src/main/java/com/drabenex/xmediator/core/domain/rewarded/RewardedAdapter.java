package com.drabenex.xmediator.core.domain.rewarded;

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter;
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable;

import org.jetbrains.annotations.Nullable;

public abstract class RewardedAdapter extends InterstitialAdapter implements Rewardable {

    @Nullable
    public RewardListener rewardListener;

    @Override
    @Nullable
    public RewardListener getRewardListener() {
        return this.rewardListener;
    }

    @Override
    public void setRewardListener(@Nullable RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }
}
