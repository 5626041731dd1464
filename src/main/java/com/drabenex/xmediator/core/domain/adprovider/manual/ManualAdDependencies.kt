/*
 * Holds the application, the manual ad loader factory, the waterfall entity factory and the
 * dispatchers as one value, so they can be passed on together.
 */
package com.drabenex.xmediator.core.domain.adprovider.manual

import android.app.Application
import com.drabenex.xmediator.core.domain.waterfall.WaterfallEntityFactory
import com.drabenex.xmediator.core.utils.CoroutineDispatchers

internal class ManualAdDependencies(
    val application: Application,
    val adManualResolveWaterfallFactory: ManualAdLoaderFactory,
    val adLifecycleFactory: WaterfallEntityFactory,
    val coroutineDispatchers: CoroutineDispatchers
)
