/*
 * Watches the device's external image collection while a fullscreen ad is shown and logs an error
 * naming the ad when a screenshot is seen. start() registers a ScreenshotObserver on the main
 * looper and stores the placement, ad type and load result. It also follows app visibility, so the
 * observer skips changes made while the app is in the background. On a match the observer calls
 * reportScreenshot(), which logs the stored details and then calls stop(), so watching ends after
 * the first report.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.drabenex.xmediator.core.api.MessageBuilder
import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.reportCategory
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

internal class ScreenshotDetector(context: Activity, private val appVisibilityState: AppVisibilityState) {
    private val scope = CoroutineScope(CoroutineDispatchers().main)
    /**
     * Only the application context is kept; the activity serves just to reach it.
     */
    private val appContext = context.applicationContext
    private var report : FullscreenScreenshotReport? = null
    private var observer : ScreenshotObserver? = null
    private var collectJob : Job? = null

    var appInBackground = false

    fun start(placementId: String, adType: AdType, loadResult: InternalLoadResult) {
        XMediatorLogger.debug(Category.reportCategory) { "FullscreenScreenshotDetector: Registering content observer" }

        // The observer is registered once until stop() clears it. Descendant notifications are on,
        // so a change to a single image URI under the collection is delivered too.
        if (observer == null) {
            observer = ScreenshotObserver(this, Handler(Looper.getMainLooper())).also {
                appContext.contentResolver.registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    true,
                    it
                )
            }
        }

        report = FullscreenScreenshotReport(
            placementId,
            adType,
            loadResult
        )

        collectJob = scope.launch {
            // This flag is shared with the observer and is updated on the main dispatcher for
            // every visibility value emitted.
            appVisibilityState.visibilityFlow.collect {
                appInBackground = it == AppVisibility.Background
            }
        }
    }

    fun stop() {
        XMediatorLogger.debug(Category.reportCategory) { "FullscreenScreenshotDetector: UnRegistering content observer" }

        observer?.let {
            appContext.contentResolver.unregisterContentObserver(it)
        }

        // Clearing the observer lets the next start() register a fresh one.
        observer = null
        report = null

        collectJob?.cancel()
    }

    fun reportScreenshot() {
        XMediatorLogger.error(Category.reportCategory) {
             describeScreenshot()
        }
        stop()
    }

    private fun describeScreenshot() = buildString {
        append("Screenshot taken during ad presentation: ")
        append(report?.let { loadReport ->
            val loadResult = loadReport.loadResult
            MessageBuilder.build(
                StringBuilder()
                    .append("placement ${loadReport.placementId}")
                    .append(", adType ${loadReport.adType}")
                    .append(", wid ${loadReport.loadResult.waterfallId}")
                    .append(", lid "),
                loadResult.adLifecycle.lifecycleId,
                loadResult.firstSuccess?.let { data ->
                    buildString {
                        append(", iid ${data.information.id}")
                        append(", network ${data.information.name}")
                        append(", ecpm ${data.ecpm}")
                        // The creative id is only included when a sub-network is present.
                        data.subNetwork?.let { subNetwork ->
                            append(", subnetwork $subNetwork")
                            append(", creative ${data.creativeId}")
                        }
                    }
                } ?: ""
            )
        })
    }
}
