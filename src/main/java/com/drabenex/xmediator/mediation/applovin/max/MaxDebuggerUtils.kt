package com.drabenex.xmediator.mediation.applovin.max

import android.content.Context
import com.applovin.sdk.AppLovinSdk

/** Opens MAX's mediation debugger (the debugging suite calls this by reflection). */
fun openMediationDebugger(context: Context) {
    // Both debuggers go through the SDK instance obtained from the given context.
    AppLovinSdk.getInstance(context).showMediationDebugger()
}

/** Opens AppLovin's creative debugger (the debugging suite calls this by reflection). */
fun openCreativeDebugger(context: Context) {
    AppLovinSdk.getInstance(context).showCreativeDebugger()
}
