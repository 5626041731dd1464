/*
 * Ad that shows on a given Activity, tells whether it is ready, and holds a show listener.
 */
package com.drabenex.xmediator.core.domain.mediation.adapters

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener

interface Showable {
    var showListener: AdapterShowListener?

    fun isReady(): Boolean

    fun show(activity: Activity)
}
