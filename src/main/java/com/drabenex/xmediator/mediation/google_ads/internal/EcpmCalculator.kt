package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd

/** Estimates the ecpm of a loaded ad of each format with its format's calculation. */
internal class EcpmCalculator(private val estimator: EcpmEstimator2) {

    fun estimate(adView: AdView): EcpmResult? = BannerEcpmCalculation(estimator, adView).calculate()

    fun estimate(interstitialAd: InterstitialAd): EcpmResult? = EcpmEstimator(estimator, interstitialAd).estimate()

    fun estimate(rewardedAd: RewardedAd): EcpmResult? = RewardedEcpmCalculation(estimator, rewardedAd).calculate()
}
