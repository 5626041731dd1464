package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.ResponseInfo

/**
 * Returns the ad source name of the loaded adapter, or its adapter class name
 * when the source name is empty.
 */
internal fun ResponseInfo.resolveSourceName(): String? {
    val demandSource = loadedAdapterResponseInfo?.adSourceName
    return with(demandSource) {
        // Only an empty source name falls back to the adapter class name; a null one is returned
        // as null.
        if (this != null && length == 0) {
            loadedAdapterResponseInfo?.adapterClassName
        } else {
            demandSource
        }
    }
}
