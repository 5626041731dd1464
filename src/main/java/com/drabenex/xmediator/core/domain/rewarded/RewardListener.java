/*
 * Callback contract with one method, onEarnReward, which takes no arguments.
 */
package com.drabenex.xmediator.core.domain.rewarded;

public interface RewardListener {
    void onEarnReward();
}
