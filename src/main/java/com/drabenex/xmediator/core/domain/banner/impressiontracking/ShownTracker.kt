/*
 * Holds the scope, the banner controller, an optional job slot and a shown flag that starts false;
 * the class itself has no logic.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.domain.banner.BannerController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class ShownTracker(
    internal val coroutineScope: CoroutineScope,
    internal val viewable: BannerController,
) {

    internal var impressionJob: Job? = null

    var shown = false
}
