/*
 * Log category for remote configuration, reached as Category.remoteConfig.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import com.drabenex.xmediator.core.utils.logging.Category

internal object RemoteConfigTag {
    val TAG: Category = Category("REMOTE-CONFIG")
}

internal val Category.Companion.remoteConfig: Category get() = RemoteConfigTag.TAG
