package com.drabenex.xmediator.mediation.applovin.internal

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal fun interface AdvertisingIdLambda {
    /**
     * Retrieves the Google Play Advertising ID.
     *
     * @return The advertising ID string, or an empty string when the ID is null.
     */
    operator fun invoke(): String
}

internal class DefaultAdvertisingIdLambda(
    private val context: Context
) : AdvertisingIdLambda {
    /**
     * Blocks while querying Google Play services, so callers must keep it off the main thread.
     */
    override fun invoke(): String =
        AdvertisingIdClient.getAdvertisingIdInfo(context).id.orEmpty()
}
