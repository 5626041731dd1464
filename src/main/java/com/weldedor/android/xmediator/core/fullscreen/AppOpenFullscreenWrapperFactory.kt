/*
 * Builds the app-open wrapper that AutoLoadingFullscreen drives: a new AppOpen ad for the
 * placement, the shared event notifier, and the listener that receives load and show outcomes.
 */
package com.weldedor.android.xmediator.core.fullscreen

import com.drabenex.xmediator.core.api.AppOpen
import com.weldedor.android.xmediator.core.api.AppOpenAds
import com.weldedor.android.xmediator.core.fullscreen.appopen.AppOpenWrapper

internal class AppOpenFullscreenWrapperFactory(
    private val eventNotifier: FullscreenEventNotifier<AppOpenAds.Listener>,
) : FullscreenWrapperFactory<AppOpen> {
    override fun create(placementId: String, autoLoadingFullscreenListener: AutoLoadingFullscreenListener): AppOpenWrapper {
        return AppOpenWrapper(
            placementId,
            autoLoadingFullscreenListener,
            eventNotifier,
            AppOpen.create(placementId)
        )
    }
}
