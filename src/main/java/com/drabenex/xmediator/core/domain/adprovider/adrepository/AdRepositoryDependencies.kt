/*
 * Holds the application, a WaterfallAdProvider, a WaterfallEntityFactory and the coroutine
 * dispatchers together, all as read-only properties fixed at construction.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import android.app.Application
import com.drabenex.xmediator.core.domain.waterfall.WaterfallEntityFactory
import com.drabenex.xmediator.core.utils.CoroutineDispatchers

internal class AdRepositoryDependencies(
    val application: Application,
    val adRepositoryResolveWaterfallFactory: WaterfallAdProvider,
    val adLifecycleFactory: WaterfallEntityFactory,
    val coroutineDispatchers: CoroutineDispatchers
)
