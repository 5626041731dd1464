package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.rewarded.RewardedAd

internal class RewardedEcpmCalculation(
    private val calculator: EcpmEstimator2,
    private val rewardedAd: RewardedAd,
) {
    /**
     * Inserts the rewarded field path between strategy two and exhaustive search. That step
     * returns null when interstitialEnabled is false, letting the chain continue. Exceptions are
     * logged and give null.
     */
    fun calculate(): EcpmResult? {
        var ecpm: EcpmResult?
        try {
            val startTime = System.currentTimeMillis()
            calculator.logger.log { startingMessage() }

            ecpm = calculator.estimateStrategyOne(rewardedAd.responseInfo)

            if (ecpm == null) {
                ecpm = calculator.estimateStrategyTwo(rewardedAd.responseInfo)
            }

            if (ecpm == null) {
                ecpm = calculator.estimateRewarded(rewardedAd)
            }

            if (ecpm == null) {
                ecpm = calculator.estimateExhaustive(rewardedAd.responseInfo)
            }

            val endTime = System.currentTimeMillis()
            val difference = endTime - startTime

            calculator.logger.log { ecpmMessage(ecpm, difference) }

        } catch (e: Exception) {
            calculator.logger.logError { errorMessage(rewardedAd, e) }
            ecpm = null
        }
        return ecpm
    }

    companion object {
        private fun startingMessage() = "Starting calculation of ecpm:"
        private fun ecpmMessage(ecpm: EcpmResult?, duration: Long) =
            "Ecpm is: " + ecpm + ". Operation took " + duration + " ms."

        private fun errorMessage(rewardedAd: RewardedAd, e: Exception) =
            "Could not estimate ecpm." + " Rewarded class is: " + rewardedAd::class.java.name + ". Error: " + e.message

    }

}
