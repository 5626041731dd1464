/*
 * Builds a Google Mobile Ads request from AdParams and returns it through a callback as an Either:
 * either a built AdRequest or an AdapterLoadError. buildAdRequest fills the shared adRequest
 * builder with the request agent, an AdMob extras bundle and custom targeting. It then ends in one
 * of three ways: fetching an ad string by key through AdStringService, applying an ad string given
 * directly, or building as is.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.os.Bundle
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import java.lang.ref.WeakReference

internal class AdRequestHolder(
    private val adStringService: AdStringService,
    val loadParams: AdParams,
    private val activityWeakReference: WeakReference<Activity>,
) {
    /**
     * One builder per holder; buildAdRequest and the ad-string path both change and build this
     * same instance.
     */
    val adRequest: AdRequest.Builder = AdRequest.Builder()

    /**
     * A failed fetch becomes RequestFailed with code 100101 and the HTTP error's message; a
     * success sets the ad string and builds.
     */
    private fun handleAdString(
        adString: Either<HttpError, String>,
        onResult: (Either<AdapterLoadError, AdRequest>) -> Unit,
    ) = when (adString) {
        is Either.Error -> onResult(AdapterLoadError.RequestFailed(100101, adString.error.message).error())
        is Either.Success ->
            onResult(adRequest.setAdString(adString.value).build().success())
    }

    fun fetchAdString(adStringKey: String, onResult: (Either<AdapterLoadError, AdRequest>) -> Unit) =
        adStringService.fetch(adStringKey) { adString ->
            handleAdString(adString, onResult)
        }

    fun buildAdRequest(onResult: (Either<AdapterLoadError, AdRequest>) -> Unit) {

        adRequest.setRequestAgent(loadParams.requestAgent)

        val adExtras = Bundle()

        SessionStatsDao.addSessionInfo(adExtras, loadParams.sessionKey, activityWeakReference)

        loadParams.placementReqId?.let { adExtras.putString("placement_req_id", it) }

        adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, adExtras)

        loadParams.customTargeting?.forEach { entry ->
            val value: Any = entry.value

            when (value) {
                is String -> adRequest.addCustomTargeting(entry.key, value)
                is Set<*> -> {
                    (value.mapNotNull { it as? String }).takeIf { it.isNotEmpty() }
                        ?.let { adRequest.addCustomTargeting(entry.key, it) }
                }
                else -> if (loadParams.stringifyOtherValues) {
                    adRequest.addCustomTargeting(entry.key, value.toString())
                }
            }
        }

        // A key to fetch the ad string takes precedence over an ad string given directly.
        loadParams.adStringKey?.let {
            fetchAdString(it, onResult)
            // These returns stop the later branches from delivering a second result.
            return
        }

        loadParams.adString?.let {
            onResult(adRequest.setAdString(it).build().success())
            return
        }

        onResult(adRequest.build().success())
    }
}
