/*
 * Ad that loads, holds a settable load listener, and can be destroyed.
 */
package com.drabenex.xmediator.core.domain.mediation.adapters

import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener

interface Loadable {
    var loadListener: LoadableListener?

    fun load()

    fun destroy()
}
