/*
 * Turns load parameters into a Prebid ad unit configuration and bid response once the ad markup
 * arrives. createFrom asks the BidAdm for markup and builds a configuration marked rewarded or
 * not, adding the banner format for banners. It wraps the markup in bid response JSON sized by the
 * given dimensions and hands the result to the callback. Markup errors go to the callback
 * unchanged, and no instance is made.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.prebid_mobile.utils.BidResponseJson

import org.prebid.mobile.api.data.AdFormat
import org.prebid.mobile.configuration.AdUnitConfiguration
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse

/**
 * The private constructor leaves createFrom as the only way to build an instance, so both values
 * come from one configuration object.
 */
internal class PrebidMobileParams private constructor(val adUnitConfiguration: AdUnitConfiguration, val bidResponse: BidResponse) {

    companion object {

        fun createFrom(
            loadParams: PrebidMobileLoadParams,
            width: Int = 640,
            height: Int = 360,
            isBanner: Boolean = false,
            callback: (Either<AdapterLoadError, PrebidMobileParams>) -> Unit
        ) {
            // The caller's callback runs only inside getAdm's callback, so results arrive whenever
            // and on whatever thread the BidAdm responds.
            loadParams.bidAdm.getAdm { response ->
                when (response) {
                    is Either.Success -> {
                        // With no explicit sizes, the bid JSON is sized 640 by 360.
                        val (adUnitConfig, bidResponse) = getPrebidConfig(
                            response.value, width, height, getAdUnitConfiguration(
                                isBanner, loadParams.isRewarded
                            )
                        )
                        callback(
                            success(
                                PrebidMobileParams(
                                    adUnitConfig,
                                    bidResponse,
                                )
                            )
                        )
                    }
                    is Either.Error -> {
                        callback(error(response.error))
                    }
                }
            }
        }

        /**
         * The same configuration instance is returned and also given to BidResponse, so both refer
         * to one ad unit.
         */
        private fun getPrebidConfig(
            adm: String,
            width: Int,
            height: Int,
            adUnitConfig: AdUnitConfiguration
        ) = Pair(adUnitConfig, BidResponse(BidResponseJson(adm, width, height).json, adUnitConfig))

        /**
         * setRewarded is called for every ad, true or false. The banner format is added only when
         * isBanner is true.
         */
        private fun getAdUnitConfiguration(isBanner: Boolean, isRewarded: Boolean) =
            AdUnitConfiguration().apply {
                setRewarded(isRewarded)
                if (isBanner) addAdFormat(AdFormat.BANNER)
            }
    }
}
