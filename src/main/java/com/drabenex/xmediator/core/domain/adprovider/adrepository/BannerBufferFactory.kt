/*
 * Builds a BannerBuffer from a new AppVisibilityState and the given dispatchers, with a callback
 * that sends the buffer's debug output to AdRepositoryLogs.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.AdRepositoryLogs
import com.drabenex.xmediator.core.domain.buffer.BannerBuffer
import com.drabenex.xmediator.core.utils.CoroutineDispatchers

internal fun createBannerBuffer(
    dispatchers: CoroutineDispatchers,
    adCacheType: AdCacheType
): BannerBuffer {
    return BannerBuffer(AppVisibilityState(), dispatchers) {
        // The log tag is the cache type's string form followed by "(filler)".
        AdRepositoryLogs.logDebug("$adCacheType(filler)") { it }
    }
}
