package com.unity3d.ads.core.domain.scar

import com.unity3d.scar.adapter.common.GMAEvent

/**
 * An event reported by the Google Mobile Ads (SCAR) adapter.
 */
data class GmaEventData(val gmaEvent: GMAEvent)
