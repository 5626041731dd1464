/*
 * Holds the log category for ad repository cache messages.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.utils.logging.Category

internal object AdCacheLogs {
    val TAG: Category = Category("AD-REPO-CACHE")
}
