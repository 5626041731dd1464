// Stand-in for com.applovin.mediation.MaxReward (AppLovin MAX is not served): the reward a rewarded ad grants.
package com.applovin.mediation;

/**
 * Empty here; the SDK's MaxReward has getLabel and getAmount.
 */
public class MaxReward {
}
