package com.drabenex.xmediator.consent.domain

import com.drabenex.xmediator.consent.ConsentListener

/** Reads the stored consent values and reports their changes. */
internal interface ConsentReader {
    fun init()
    fun registerListener(listener: ConsentObserver)
    fun notifyListener(listener: ConsentListener)
}
