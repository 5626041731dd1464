/*
 * Copies each ad type's cached fcpm into caller-supplied mutable preferences, under a key built
 * from that type's value.
 */
package com.drabenex.xmediator.core.domain.tracking

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import java.util.concurrent.ConcurrentHashMap

internal class SaveFcpmSuspendLambda(private val store: GlobalStatsReporter, private val fcpmByAdType: ConcurrentHashMap<AdType, Float>) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        // A type with value v maps to key x3m_fcpm_v; types with no cached entry are skipped, so
        // their stored keys stay as they were.
        AdType.entries.map { adType -> adType to floatPreferencesKey("x3m_fcpm_${adType.value}") }
            .forEach { (adType, key) -> fcpmByAdType[adType]?.let { fcpm -> preferences[key] = fcpm } }
    }
}
