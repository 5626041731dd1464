/*
 * Provides a singleton AdapterCallback whose handle accepts any watched object and does nothing.
 */
package com.drabenex.xmediator.core.domain.mediation.adapters

internal object BannerAdapterDestroyObserver :
    AdapterCallback {

    override fun handle(watchedObject: Any) = Unit
}
