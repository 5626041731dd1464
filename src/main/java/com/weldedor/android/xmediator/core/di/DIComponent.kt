/*
 * Wires the SDK's public ad objects together by hand and builds fresh instances on every provide
 * call. Each ad provider creates one event notifier and passes that same instance to both the
 * public API object and its wrapper factory. The interstitial, rewarded and app-open paths also
 * share the single notifiedEcpmService, so their eCPM subscriptions live in one map keyed by
 * placement id. startWith only stores the test and verbose flags.
 */
package com.weldedor.android.xmediator.core.di

import com.drabenex.xmediator.core.api.EventTracker
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.cmp.CMPProviderService
import com.drabenex.xmediator.core.domain.cmp.CmpProviderFactory
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.api.AppOpenAds
import com.weldedor.android.xmediator.core.api.BannerAds
import com.weldedor.android.xmediator.core.api.InterstitialAds
import com.weldedor.android.xmediator.core.api.RewardedAds
import com.weldedor.android.xmediator.core.banner.BannerEventNotifier
import com.weldedor.android.xmediator.core.banner.BannerWrapperFactory
import com.weldedor.android.xmediator.core.domain.context.NotifiedEcpmService
import com.weldedor.android.xmediator.core.fullscreen.AppOpenFullscreenWrapperFactory
import com.weldedor.android.xmediator.core.fullscreen.AutoLoadingAdFactory
import com.weldedor.android.xmediator.core.fullscreen.FullscreenAds
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier
import com.weldedor.android.xmediator.core.fullscreen.InterstitialFullscreenWrapperFactory
import com.weldedor.android.xmediator.core.fullscreen.RewardedFullscreenWrapperFactory

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

object DIComponent {

    internal var test: Boolean = false
    internal var verbose: Boolean = false

    /**
     * Created on the first provideCMPProviderService call and reused afterwards, so every
     * CMPProviderService gets the same CoroutineDispatchers instance.
     */
    private val cmpConfigLazy by lazy { createCmpConfig() }
    private fun createCmpConfig(): CoroutineDispatchers {
        return CoroutineDispatchers()
    }

    /**
     * One instance serves the whole process, and its entries are keyed by placement id alone, so a
     * subscription from one ad type is replaced if another ad type subscribes with the same id.
     */
    internal val notifiedEcpmService = NotifiedEcpmService()

    fun provideCMPProviderService(): CMPProviderService {
        return CMPProviderService(CmpProviderFactory, cmpConfigLazy)
    }

    /**
     * Each call overwrites both flags, and nothing stops it from being called more than once.
     */
    fun startWith(test: Boolean, verbose: Boolean) {
        DIComponent.test = test
        DIComponent.verbose = verbose
    }

    fun provideInterstitialAds(): InterstitialAds {
        // The same notifier also goes to the wrapper factory below, so InterstitialAds and its
        // wrappers work through one notifier.
        val interstitialEventNotifier = FullscreenEventNotifier<InterstitialAds.Listener>()
        return InterstitialAds(
            eventNotifier = interstitialEventNotifier,
            interstitialAds = FullscreenAds(
                AutoLoadingAdFactory(
                    wrapperFactory = InterstitialFullscreenWrapperFactory(interstitialEventNotifier),
                    ecpmService = notifiedEcpmService
                )
            )
        )
    }

    fun provideRewardedAds(): RewardedAds {
        val rewardedEventNotifier = FullscreenEventNotifier<RewardedAds.Listener>()
        return RewardedAds(
            eventNotifier = rewardedEventNotifier,
            rewardedAds = FullscreenAds(
                AutoLoadingAdFactory(
                    wrapperFactory = RewardedFullscreenWrapperFactory(rewardedEventNotifier),
                    ecpmService = notifiedEcpmService
                )
            )
        )
    }

    fun provideAppOpenAds(): AppOpenAds {
        val appOpenEventNotifier = FullscreenEventNotifier<AppOpenAds.Listener>()
        return AppOpenAds(
            fullScreenNotifier = appOpenEventNotifier,
            fullScreenAds = FullscreenAds(
                AutoLoadingAdFactory(
                    wrapperFactory = AppOpenFullscreenWrapperFactory(appOpenEventNotifier),
                    ecpmService = notifiedEcpmService
                )
            )
        )
    }

    fun provideEventTracker(): EventTracker {
        // Each call builds a new scope on the io dispatcher with a SupervisorJob, so a failing
        // child coroutine does not cancel the others. It uses a new CoroutineDispatchers rather
        // than the shared lazy one.
        return EventTracker(
            scope = CoroutineScope(SupervisorJob() + CoroutineDispatchers().io),
            purchaseEventTracker = DependencyContainer.purchasesSegmentation
        )
    }

    fun provideBannerAds(): BannerAds {
        // Banners share their notifier with the wrapper factory as the fullscreen types do, but
        // they take no eCPM service.
        val bannerEventNotifier = BannerEventNotifier()
        return BannerAds(
            bannerEventNotifier = bannerEventNotifier,
            wrapperFactory = BannerWrapperFactory(bannerEventNotifier)
        )
    }
}
