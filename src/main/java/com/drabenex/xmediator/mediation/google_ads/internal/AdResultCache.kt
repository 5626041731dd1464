/*
 * Keeps at most one ad result per placement string in a ConcurrentHashMap, so get, set and remove
 * can be called from different threads. A set replaces any earlier result for the same placement,
 * and stores, removals and cache hits are logged under the googleAds category.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentHashMap

/**
 * Caches ad results by placement.
 */
internal class AdResultCache<T> {
    private val cache = ConcurrentHashMap<String, Any>()

    operator fun get(placement: String): T? {
        val adResult = cache[placement]
        if (adResult != null) {
            XMediatorLogger.info(Category.googleAds) { "Returning cached ad result for $placement" }
            return adResult as T
        }
        return null
    }

    /**
     * Returns true only if a result was stored for the placement.
     */
    fun remove(placement: String): Boolean {
        XMediatorLogger.info(Category.googleAds) { "Removing ad result for $placement" }
        return cache.remove(placement) != null
    }

    fun set(adResult: T, placement: String) {
        XMediatorLogger.info(Category.googleAds) { "Storing ad result for $placement" }
        cache[placement] = adResult as Any
    }
}
