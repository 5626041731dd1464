/*
 * Ties the banner's retry loader to app visibility, so retries wait while the app is hidden.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.domain.banner.AppVisibility

internal class BannerSetRetryTimerBehaviourForAppVisibilityClosure(private val banner: Banner) :
    suspend (AppVisibility) -> Unit {

    override suspend fun invoke(state: AppVisibility) {
        when (state) {
            // Background pauses the retry loader and Foreground resumes it; no other state changes
            // are made here.
            AppVisibility.Background -> {
                banner.retryLoader.pause()
            }

            AppVisibility.Foreground -> banner.retryLoader.resume()
        }
    }
}
