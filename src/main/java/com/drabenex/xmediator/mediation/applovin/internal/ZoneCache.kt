package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.sdk.AppLovinAd
import java.util.LinkedList
import java.util.Queue

/**
 * The zones held by AppLovin adapters: a zone is used by one adapter at a time and keeps the ads
 * loaded for it until they are shown.
 */
internal class ZoneCache {

    val zones = HashMap<String, Zone>()

    /** Takes the zone; false when another adapter holds it. */
    @Synchronized
    fun tryAdd(zoneId: String): Boolean {
        val zone = zones.getOrPut(zoneId) { Zone() }
        if (zone.inUse) return false
        zone.inUse = true
        return true
    }

    class Zone {
        val ads: Queue<AppLovinAd> = LinkedList()
        var inUse: Boolean = false
    }
}
