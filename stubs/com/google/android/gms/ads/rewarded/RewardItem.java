// Stand-in for com.google.android.gms.ads.rewarded.RewardItem (play-services-ads is not served): the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
