package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.AdView

internal class BannerEcpmCalculation(
    private val calculator: EcpmEstimator2,
    private val bannerView: AdView?,
) {
    /**
     * Same order as the other formats, but a null view or null response info makes each step null
     * without calling the estimator. Errors are logged and give null.
     */
    fun calculate(): EcpmResult? {
        var ecpm: EcpmResult?
        try {
            val startTime = System.currentTimeMillis()
            calculator.logger.log { startingMessage() }

            ecpm = bannerView?.responseInfo?.let { calculator.estimateStrategyOne(it) }

            if (ecpm == null) {
                ecpm = bannerView?.responseInfo?.let { calculator.estimateStrategyTwo(it) }
            }

            if (ecpm == null) {
                ecpm = bannerView?.responseInfo?.let { calculator.estimateExhaustive(it) }
            }

            val endTime = System.currentTimeMillis()
            val difference = endTime - startTime

            calculator.logger.log { ecpmMessage(ecpm, difference) }

        } catch (e: Exception) {
            calculator.logger.logError { errorMessage(bannerView, e) }
            ecpm = null
        }
        return ecpm
    }

    companion object {
        private fun startingMessage() = "Starting calculation of ecpm:"
        private fun ecpmMessage(ecpm: EcpmResult?, duration: Long) =
            "Ecpm is: " + ecpm + ". Operation took " + duration + " ms."

        /**
         * When the view is null, the class name appears as "null" in the message.
         */
        private fun errorMessage(bannerView: AdView?, e: Exception) =
            "Could not estimate ecpm." + " Banner class is: " + bannerView?.let { AdView::class.java.name } + ". Error: " + e.message
    }
}
