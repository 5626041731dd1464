/*
 * Carries the child-directed flag and optional debug settings for CMP.
 */
package com.drabenex.xmediator.core.domain.cmp

import com.drabenex.xmediator.core.api.entities.CMPDebugSettings

internal class CMPParams(
    val isChildDirected: Boolean,
    val cmpDebugSettings: CMPDebugSettings? = null,
)
