/*
 * Serves as a single process-wide entry point that starts the SDK and hands out the ad-type
 * facades. startWith first starts DIComponent with the test and verbose flags, then calls
 * XMediatorSdk.initialize. The caller's callback is routed through handleInitResult, which logs
 * before forwarding. The facades and services are lazy fields filled from DIComponent on first
 * read and then cached. User properties, consent and the debugging suite pass straight through to
 * XMediatorSdk.
 */
package com.weldedor.android.xmediator.core.api

import android.app.Activity
import android.content.Context
import androidx.annotation.VisibleForTesting
import com.drabenex.xmediator.core.api.EventTracker
import com.drabenex.xmediator.core.api.XMediatorSdk
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.cmp.CMPProviderService
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.di.DIComponent

@Suppress("MemberVisibilityCanBePrivate", "memberVisibilityCanBePrivate", "unused")
object XMediatorAds {

    /**
     * Each field is taken from DIComponent on its first read and then cached. Kotlin's default
     * lazy is synchronized, so concurrent first reads share one instance.
     */
    private val interstitialAds by lazy { fetchInterstitial() }
    private val appOpenAds by lazy { fetchAppOpen() }
    private val rewardedAds by lazy { fetchRewarded() }
    private val bannerAds by lazy { fetchBanner() }
    private val cmpProviderService by lazy { fetchCMPProvider() }
    private val eventTrackerService by lazy { fetchEventTracker() }

    /**
     * These getters only return the cached lazy values. The first read triggers the DIComponent
     * provide call, whenever it happens relative to startWith.
     */
    @JvmStatic
    val appOpen: AppOpenAds get() = appOpenAds
    @JvmStatic
    val banner: BannerAds get() = bannerAds
    @JvmStatic
    val CMPProvider: CMPProviderService get() = cmpProviderService
    /**
     * Consent is read directly from XMediatorSdk without logging, unlike setConsentInformation.
     */
    @JvmStatic
    fun getConsentInformation(): ConsentInformation = XMediatorSdk.getConsentInformation()
    @JvmStatic
    val eventTracker: EventTracker get() = eventTrackerService
    @JvmStatic
    val interstitial: InterstitialAds get() = interstitialAds
    @JvmStatic
    val rewarded: RewardedAds get() = rewardedAds

    @JvmStatic
    fun getUserProperties(): UserProperties {
        XMediatorLogger.info(Category.XMediatorAdsInit) { getUserPropertiesMessage() }
        return XMediatorSdk.getUserProperties()
    }

    @JvmStatic
    fun setUserProperties(userProperties: UserProperties) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setUserPropertiesMessage() }
        XMediatorSdk.setUserProperties(userProperties)
    }

    @JvmStatic
    fun openDebuggingSuite(context: Context) {
        XMediatorSdk.openDebuggingSuite(context)
    }

    @JvmStatic
    fun setConsentInformation(consentInformation: ConsentInformation) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { setConsentInformationMessage() }

        XMediatorSdk.setConsentInformation(consentInformation)
    }


    @JvmStatic
    fun startWith(activity: Activity, appKey: String, initCallback: (InitResult) -> Unit) {
        startWith(activity, appKey, InitSettings(), initCallback)
    }

    @JvmStatic
    fun startWith(
        activity: Activity,
        appKey: String,
        initSettings: InitSettings = InitSettings(),
        initCallback: (InitResult) -> Unit
    ) {

        // DIComponent is started before XMediatorSdk.initialize, with the same test and verbose
        // flags that are later logged.
        DIComponent.startWith(test = initSettings.test, verbose = initSettings.verbose)
        // The lambda defers to handleInitResult, so the caller's callback only runs after the
        // init-finished line is logged.
        XMediatorSdk.initialize(activity, appKey, initSettings, {
            handleInitResult(
                initCallback,
                initSettings,
                it
            )
        })

        // This line is logged after initialize returns. If the callback ran synchronously, the
        // init-finished line would appear before it.
        XMediatorLogger.info(Category.XMediatorAdsInit) { startWithMessage(initSettings) }

    }

    /**
     * Logs with the settings captured at startWith, then forwards the InitResult unchanged.
     */
    private fun handleInitResult(
        initCallback: (InitResult) -> Unit,
        initSettings: InitSettings,
        it: InitResult
    ) {
        XMediatorLogger.info(Category.XMediatorAdsInit) { initFinishedMessage(initSettings) }

        initCallback(it)
    }


    /**
     * Each fetch helper is used only by its matching lazy field, so it runs at most once.
     */
    private fun fetchInterstitial() = DIComponent.provideInterstitialAds()

    private fun fetchRewarded() = DIComponent.provideRewardedAds()

    private fun fetchAppOpen() = DIComponent.provideAppOpenAds()

    private fun fetchBanner() = DIComponent.provideBannerAds()

    private fun fetchCMPProvider() = DIComponent.provideCMPProviderService()

    private fun fetchEventTracker() = DIComponent.provideEventTracker()

    @VisibleForTesting
    internal fun getUserPropertiesMessage(): String = "Called #getUserProperties"

    @VisibleForTesting
    internal fun setUserPropertiesMessage(): String = "Called #setUserProperties"

    @VisibleForTesting
    internal fun setConsentInformationMessage(): String = "Called #setConsentInformation"

    /**
     * Both startWith and init-finished messages record test and verbose, so the two log lines can
     * be matched.
     */
    @VisibleForTesting
    internal fun startWithMessage(initSettings: InitSettings): String =
        "Called #startWith, test:${initSettings.test}, verbose: ${initSettings.verbose}"

    @VisibleForTesting
    internal fun initFinishedMessage(initSettings: InitSettings): String =
        "Init finished, test:${initSettings.test}, verbose: ${initSettings.verbose}"
}
