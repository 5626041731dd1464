/*
 * Looks up cached ad state by placement id; the result may be null, so callers must check it.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.CachesState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdCacheReader {
    @Nullable
    CachesState getCachedAd(@NotNull String placementId);
}
