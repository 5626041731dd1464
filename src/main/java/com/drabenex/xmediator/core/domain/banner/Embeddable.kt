/*
 * A holder of an ad view, its show listener and a networkImpressionAware flag.
 */
package com.drabenex.xmediator.core.domain.banner

import android.view.View
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener

interface Embeddable {
    var networkImpressionAware: Boolean

    var showListener: AdapterShowListener?

    var view: View?
}
