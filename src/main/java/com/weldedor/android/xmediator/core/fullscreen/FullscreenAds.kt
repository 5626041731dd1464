/*
 * Registry of auto-loading fullscreens, keyed by placement id. A placement starts loading on its
 * first load call and then reloads itself. A show call either targets one placement or picks the
 * ready placement with the highest ecpm.
 */
package com.weldedor.android.xmediator.core.fullscreen

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import java.util.concurrent.ConcurrentHashMap

internal class FullscreenAds<T : Any>(
    private val factory: AutoLoadingAdFactory<T>
) {
    private val fullscreens = ConcurrentHashMap<String, AutoLoadingFullscreen<T>>()

    fun isReady(placementId: String): Boolean = fullscreens[placementId]?.isReady() ?: false

    fun load(placementId: String) {
        // Later calls for a known placement are ignored, because the stored instance already
        // reloads on its own.
        if (fullscreens.containsKey(placementId)) return
        val fullscreen = factory.create(placementId).also { it.load() }
        fullscreens[placementId] = fullscreen
    }

    fun show(placementId: String, activity: Activity, adSpace: String? = null): Either<ShowError, Unit> {
        val fullscreen = fullscreens[placementId] ?: return error(ShowError.NotRequested)
        if (!fullscreen.isReady()) return error(ShowError.Loading)
        fullscreen.show(activity, adSpace)
        return success(Unit)
    }

    fun isReady(): Boolean = fullscreens.any { it.value.isReady() }

    fun show(activity: Activity, adSpace: String? = null): Either<ShowError, Unit> {
        // Example: if A (ecpm 1.2) and B (0.8) are both ready, A is shown. If neither is ready,
        // the result is Loading. If no placement is registered, the result is NotRequested.
        if (fullscreens.isEmpty()) return error(ShowError.NotRequested)

        val bestFullscreen = fullscreens
                .values
                .filter { it.isReady() }
                .maxByOrNull { it.ecpm } ?: return error(ShowError.Loading)

        bestFullscreen.show(activity, adSpace)
        return success(Unit)
    }
}
