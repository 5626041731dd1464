/*
 * The activity reads an app key from its intent and starts the SDK. On success it registers the
 * listeners and calls next(); on failure it marks the run finished. The fullscreen queue sets the
 * order. next() loads its head, the shared Listener shows the head when it loads, and dismissing
 * the head pops it and calls next() again. Once the queue is empty, next() creates and loads the
 * banner. The banner's view is added on load, and its impression sets finished, which ends the
 * run.
 */
package com.weldedor.android.xmediator.example

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.InstanceResult
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.AppOpenAds
import com.weldedor.android.xmediator.core.api.BannerAds
import com.weldedor.android.xmediator.core.api.FullscreenListener
import com.weldedor.android.xmediator.core.api.InterstitialAds
import com.weldedor.android.xmediator.core.api.RewardedAds
import com.weldedor.android.xmediator.core.api.XMediatorAds

/**
 * An app's part: starts the SDK with its app key, then loads and shows an interstitial, a rewarded ad and an app open
 * ad by placement, one after the other, and last a banner; it prints what the SDK's listeners report.
 */
class ExampleActivity : Activity() {
    /**
     * Read by the test runner. It is set when init fails or when the banner's first impression
     * arrives.
     */
    var finished = false
        private set

    private lateinit var container: FrameLayout
    /**
     * The head is the placement currently being loaded or shown; it is removed only when that
     * placement is dismissed.
     */
    private val fullscreen = ArrayDeque(listOf(INTERSTITIAL, REWARDED, APP_OPEN))
    /**
     * Stops a placement from being shown a second time when the SDK reports another load after a
     * dismiss.
     */
    private val shown = mutableSetOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = FrameLayout(this)
        setContentView(container)
        // Falls back to a fixed key when the intent carries none.
        val appKey = intent.getStringExtra(APP_KEY_EXTRA) ?: "example-app-key"
        say("starting the SDK with app key $appKey")
        val settings = InitSettings(placementIds = setOf(INTERSTITIAL, REWARDED, APP_OPEN, BANNER))
        XMediatorAds.startWith(this, appKey, settings) { result ->
            say("init: $result")
            // The callback's thread is not assumed to be the UI thread, so the listeners are added
            // and the first load started there.
            if (result is InitResult.Success) runOnUiThread { listen(); next() } else finished = true
        }
    }

    private fun listen() {
        // Each listener combines the shared Listener logic with the interface for its own format.
        XMediatorAds.interstitial.addListener(object : Listener("interstitial"), InterstitialAds.Listener {})
        XMediatorAds.rewarded.addListener(object : Listener("rewarded"), RewardedAds.Listener {
            override fun onEarnedReward(placementId: String) = say("rewarded $placementId: earned reward")
        })
        XMediatorAds.appOpen.addListener(object : Listener("app open"), AppOpenAds.Listener {})
        XMediatorAds.banner.addListener(object : BannerAds.Listener {
            override fun onLoaded(placementId: String, loadResult: LoadResult) =
                say("banner $placementId: ${loadResult.describe()}").also { showBanner() }
            override fun onImpression(placementId: String, impressionData: ImpressionData) =
                say("banner $placementId: impression, ${impressionData.networkName}, eCPM ${impressionData.ecpm}")
                    .also { finished = true }
            override fun onClicked(placementId: String) = say("banner $placementId: clicked")
        })
    }

    /** Loads the next full-screen placement, or the banner once they are all shown. */
    private fun next() {
        // Null once all three full-screen placements have been dismissed, which selects the banner
        // branch.
        val placementId = fullscreen.firstOrNull()
        when (placementId) {
            INTERSTITIAL -> XMediatorAds.interstitial.load(placementId)
            REWARDED -> XMediatorAds.rewarded.load(placementId)
            APP_OPEN -> XMediatorAds.appOpen.load(placementId)
            null -> {
                say("loading banner $BANNER")
                XMediatorAds.banner.create(BANNER, Banner.Size.Phone)
                XMediatorAds.banner.load(BANNER)
            }
        }
        // The banner branch logs its own line, so only full-screen loads are logged here.
        if (placementId != null) say("loading $placementId")
    }

    /**
     * Only queue heads are passed here, so else always means the app open placement.
     */
    private fun show(placementId: String) = when (placementId) {
        INTERSTITIAL -> XMediatorAds.interstitial.show(placementId, this)
        REWARDED -> XMediatorAds.rewarded.show(placementId, this)
        else -> XMediatorAds.appOpen.show(placementId, this)
    }

    private fun showBanner() {
        val view = XMediatorAds.banner.getView(BANNER) ?: return
        // A view that already has a parent would make addView throw, and onLoaded can fire more
        // than once.
        if (view.parent == null) container.addView(view)
    }

    private open inner class Listener(private val format: String) : FullscreenListener {
        override fun onLoaded(placementId: String, loadResult: LoadResult) {
            // Returning say(...) returns Unit, which ends the handler early.
            if (placementId in shown) return say("$format $placementId: loaded again, as the SDK reloads after a dismiss")
            say("$format $placementId: ${loadResult.describe()}")
            // Only the current head is shown, and it is recorded in shown before show() runs.
            if (placementId == fullscreen.firstOrNull()) shown.add(placementId).also { show(placementId) }
        }
        override fun onShowed(placementId: String) = say("$format $placementId: showed")
        override fun onImpression(placementId: String, impressionData: ImpressionData) =
            say("$format $placementId: impression, ${impressionData.networkName}, eCPM ${impressionData.ecpm}")
        override fun onClicked(placementId: String) = say("$format $placementId: clicked")
        override fun onFailedToShow(placementId: String, showError: ShowError) =
            say("$format $placementId: failed to show: ${showError.message}")
        override fun onDismissed(placementId: String) {
            say("$format $placementId: dismissed")
            // Advances only when the head is dismissed, so a dismiss for any other placement
            // leaves the queue unchanged.
            if (placementId == fullscreen.firstOrNull()) fullscreen.removeFirst().also { next() }
        }
    }

    /**
     * Produces the names of the successful instances, then the whole waterfall with each
     * instance's name and the simple class name of its result, for example "loaded by A
     * (waterfall: A <class>, B <class>)".
     */
    private fun LoadResult.describe() = "loaded by " +
        instances.filterIsInstance<InstanceResult.Success>().joinToString { it.information.name } +
        instances.joinToString(", ", " (waterfall: ", ")") { "${it.information.name} ${it.javaClass.simpleName}" }

    /**
     * The prefix matches the lines printed by the runner.
     */
    private fun say(line: String) = println("[example] $line")

    /**
     * These placement ids are given to InitSettings at start and used for every load.
     */
    companion object {
        const val APP_KEY_EXTRA = "appKey"
        const val INTERSTITIAL = "interstitial-main"
        const val REWARDED = "rewarded-main"
        const val APP_OPEN = "app-open-main"
        const val BANNER = "banner-main"
    }
}
