package com.weldedor.android.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError

/**
 * Events of the fullscreen ads loaded by placement, each one with the placement id it belongs to.
 * They are delivered on the main thread.
 */
interface FullscreenListener {

    fun onLoaded(placementId: String, loadResult: LoadResult) {}

    fun onImpression(placementId: String, impressionData: ImpressionData) {}

    fun onClicked(placementId: String) {}

    fun onShowed(placementId: String) {}

    fun onDismissed(placementId: String) {}

    fun onFailedToShow(placementId: String, showError: ShowError) {}
}
