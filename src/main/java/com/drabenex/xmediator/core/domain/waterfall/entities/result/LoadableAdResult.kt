/*
 * An ad result that also carries two Loadable objects, a primary one and a secondary one.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

internal interface LoadableAdResult : AdResult {
    val primaryLoadable: Loadable

    val secondaryLoadable: Loadable
}
