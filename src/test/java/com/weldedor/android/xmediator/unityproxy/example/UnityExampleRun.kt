/*
 * Plays a whole game session against the bridge and prints what each listener receives instead of
 * asserting it. After init through XMediatorAdsProxy, it loads and shows an interstitial and a
 * rewarded ad, then loads and shows a banner by placement. It then loads a BannerProxy banner by
 * id and destroys it, and ends with the privacy form. Every step waits with awaitCall for the
 * listener call it needs before the next step starts, and the helpers below unpack those calls'
 * arguments and print them through say.
 */
package com.weldedor.android.xmediator.unityproxy.example

import android.app.Activity
import com.drabenex.android.xmediator.unityproxy.banner.BannerProxy
import com.drabenex.android.xmediator.unityproxy.banner.UnityBannerListener
import com.drabenex.android.xmediator.unityproxy.cmp.CMPProviderProxy
import com.drabenex.android.xmediator.unityproxy.cmp.UnityShowPrivacyFormCallback
import com.drabenex.android.xmediator.unityproxy.dto.CMPDebugSettingDto
import com.drabenex.android.xmediator.unityproxy.dto.ConsentInformationDto
import com.drabenex.android.xmediator.unityproxy.dto.ImpressionDataDto
import com.drabenex.android.xmediator.unityproxy.dto.InitResultDto
import com.drabenex.android.xmediator.unityproxy.dto.InitSettingsDto
import com.drabenex.android.xmediator.unityproxy.dto.LoadResultDto
import com.drabenex.android.xmediator.unityproxy.dto.UserPropertiesDto
import com.drabenex.android.xmediator.unityproxy.initialize.UnityInitCallback
import com.drabenex.xmediator.backend.StartedSdk
import com.weldedor.android.xmediator.unityproxy.UnitySide
import com.weldedor.android.xmediator.unityproxy.UnitySide.awaitCall
import com.weldedor.android.xmediator.unityproxy.UnitySide.listener
import com.weldedor.android.xmediator.unityproxy.XMediatorAdsProxy
import com.weldedor.android.xmediator.unityproxy.banner.BannerAdsProxy
import com.weldedor.android.xmediator.unityproxy.banner.UnityBannerAdsListener
import com.weldedor.android.xmediator.unityproxy.fullscreen.InterstitialAdsProxy
import com.weldedor.android.xmediator.unityproxy.fullscreen.RewardedAdsProxy
import com.weldedor.android.xmediator.unityproxy.fullscreen.UnityFullScreenListener
import com.weldedor.android.xmediator.unityproxy.fullscreen.UnityRewardedAdsListener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A Unity game's C# part, and no more: on Unity's thread it calls the bridge's proxies with the listener objects C#
 * passes, against the stand-in back end, and prints what they receive. Run: mvn -B test -Dtest=UnityExampleRun
 */
@RunWith(RobolectricTestRunner::class)
class UnityExampleRun {
    @Test
    fun run() {
        say("stand-in back end at ${StartedSdk.backend.url()} (xmediator.host)")
        val activity = StartedSdk.activity
        UnitySide.play(120_000) { play(activity) }
    }

    private fun play(activity: Activity) {
        val consent = ConsentInformationDto(true, false, false, true, CMPDebugSettingDto(1))
        // Lists all four placements that the steps below load.
        val settings = InitSettingsDto(false, false, "1.0", arrayOf(INTERSTITIAL, REWARDED, BANNER, MREC),
            UserPropertiesDto("player-7", null, null, null), consent)
        val init = listener<UnityInitCallback>()
        XMediatorAdsProxy.startWith(activity, "2022.3.10f1", StartedSdk.APP_KEY, settings, init)
        // Nothing is loaded until onInitCompleted has come, and its first argument is the
        // InitResultDto.
        val result = init.awaitCall("onInitCompleted")[0] as InitResultDto
        say("init: result ${result.result}, session ${result.sessionId}")
        say("user id ${XMediatorAdsProxy.getUserProperties().userId}, consent ${XMediatorAdsProxy.getConsentInformation().hasUserConsent}")

        val interstitial = listener<UnityFullScreenListener>()
        InterstitialAdsProxy.addListener(interstitial)
        InterstitialAdsProxy.load(INTERSTITIAL)
        loaded(interstitial, "interstitial")
        say("interstitial ready: ${InterstitialAdsProxy.isReady(INTERSTITIAL)}")
        InterstitialAdsProxy.show(INTERSTITIAL, activity)
        shown(interstitial, "interstitial")

        val rewarded = listener<UnityRewardedAdsListener>()
        RewardedAdsProxy.addListener(rewarded)
        RewardedAdsProxy.load(REWARDED)
        loaded(rewarded, "rewarded")
        RewardedAdsProxy.showFromAdSpace(REWARDED, activity, "level-end")
        // onEarnedReward's first argument is the placement the reward was earned on.
        say("rewarded: reward earned for ${rewarded.awaitCall("onEarnedReward")[0]}")
        shown(rewarded, "rewarded")

        val banners = listener<UnityBannerAdsListener>()
        BannerAdsProxy.addListener(banners)
        BannerAdsProxy.create(activity, BANNER, 0, 1)
        BannerAdsProxy.load(BANNER)
        loaded(banners, "banner by placement")
        BannerAdsProxy.show(BANNER)
        // Placement-keyed listeners pass the placement id first, so the impression data is the
        // second argument.
        impression(banners.awaitCall("onImpression")[1], "banner by placement")

        val mrec = listener<UnityBannerListener>()
        // BannerProxy addresses this banner by the id create returns rather than by placement, and
        // it takes its listener at creation; that listener passes the load result and the
        // impression data as first arguments.
        val id = BannerProxy.create(activity, MREC, 2, 0, false, false, mrec)
        BannerProxy.load(id, null)
        describe(mrec.awaitCall("onLoaded")[0], "banner $id")
        impression(mrec.awaitCall("onImpression")[0], "banner $id")
        // Destroyed only after its impression has come in.
        BannerProxy.destroy(id)

        say("privacy form available: ${CMPProviderProxy.isPrivacyFormAvailable(activity)}")
        val form = listener<UnityShowPrivacyFormCallback>()
        CMPProviderProxy.showPrivacyForm(activity, form)
        // onComplete's first argument is printed as the form's error.
        say("privacy form shown, error: ${form.awaitCall("onComplete")[0]}")
        CMPProviderProxy.reset(activity)
        // Checking availability again after reset shows its effect in the printed output.
        say("after reset, privacy form available: ${CMPProviderProxy.isPrivacyFormAvailable(activity)}")
    }

    /**
     * Takes any listener, as awaitCall is called on Any; onLoaded's first two arguments are the
     * placement id and the load result.
     */
    private fun loaded(listener: Any, format: String) = listener.awaitCall("onLoaded").let { (placementId, result) ->
        describe(result, "$format $placementId")
    }

    /**
     * Prints each waterfall instance with its result, in the order the load result lists them.
     */
    private fun describe(result: Any?, what: String) = (result as LoadResultDto).instances.let { instances ->
        say("$what loaded, waterfall ${instances.joinToString { "${it.name} (result ${it.result})" }}")
    }

    /**
     * Awaits a full-screen ad's calls in the order showed, impression, dismissed; its impression
     * data is the second argument, after the placement id, and onDismissed's first argument is
     * printed.
     */
    private fun shown(listener: Any, format: String) {
        listener.awaitCall("onShowed")
        impression(listener.awaitCall("onImpression")[1], format)
        say("$format dismissed: ${listener.awaitCall("onDismissed")[0]}")
    }

    private fun impression(data: Any?, what: String) = (data as ImpressionDataDto).let {
        say("$what impression: ${it.networkName}, eCPM ${it.ecpm}, ad space ${it.adSpace}")
    }

    /**
     * The prefix marks each printed line as this run's output.
     */
    private fun say(line: String) = println("[unity] $line")

    private companion object {
        const val INTERSTITIAL = "interstitial-1"
        const val REWARDED = "rewarded-1"
        const val BANNER = "banner-1"
        const val MREC = "banner-mrec"
    }
}
