/*
 * Callback through which a cacheable ad result is delivered; the ad argument is annotated
 * non-null.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository;

import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd;

import org.jetbrains.annotations.NotNull;

public interface AdRepositoryListener {
    void onResult(@NotNull CacheableAd cacheableAd);
}
