package com.drabenex.xmediator.core.api.listeners;

/**
 * Represents a listener for when a user earns a reward.
 */
public interface RewardListener {
    /**
     * Carries no reward details; listeners only learn that a reward was earned.
     */
    void onEarnedReward();
}
