/*
 * Binds one Banner to a placement id, forwarding its click, impression and load events to the
 * shared BannerEventNotifier tagged with that id. It also exposes the banner's ad space, view,
 * readiness and load call unchanged.
 */
package com.weldedor.android.xmediator.core.banner

import android.view.View
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult

internal class BannerWrapper(
    private val eventNotifier: BannerEventNotifier,
    private val placementId: String,
    private val banner: Banner
) {
    init {
        // Assigning here overwrites any listener already on the banner, and replacing it later
        // cuts this wrapper off from the banner's events.
        banner.listener = object : Banner.Listener {
            override fun onClicked() {
                eventNotifier.onClicked(placementId)
            }

            override fun onImpression(impressionData: ImpressionData) {
                eventNotifier.onImpression(placementId, impressionData)
            }

            override fun onLoaded(loadResult: LoadResult) {
                eventNotifier.onLoaded(placementId, loadResult)
            }

            // Load failures are dropped, since BannerEventNotifier as shown has no method for
            // dispatching them.
            override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) {
                // no-op
            }
        }
    }

    var adSpace: String?
        get() = banner.adSpace
        set(value) {
            banner.adSpace = value
        }

    val view: View
        get() = banner.view

    val isReady: Boolean
        get() = banner.isReady

    fun load() = banner.load()
}
