package com.drabenex.xmediator.mediation.google_ads.utils

import android.content.Context
import com.google.android.gms.ads.MobileAds

/** Opens Google's Ad Inspector; [onClosed] runs when it closes (the debugging suite calls this by reflection). */
fun openAdInspector(context: Context, onClosed: Runnable) {
    MobileAds.openAdInspector(context) { onClosed.run() }
}
