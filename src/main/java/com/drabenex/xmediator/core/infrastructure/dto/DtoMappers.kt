/*
 * Converts domain objects into their DTO forms by copying fields one to one, with no validation or
 * defaults.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AppStatus
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.Debugging

internal fun AppDetails.toDto() = AppDto(appKey = appKey, bundleId = bundleId, appVersion = appVersion)

/**
 * Each targeted AB keeps its id and group, and excludeEps passes through unchanged.
 */
internal fun Debugging.toDTO() = DebuggingDTO(
    targetedABs = targetedABs.map { TargetAbDto(id = it.id, group = it.group) },
    excludeEps = excludeEps
)

/**
 * Names change here: memoryAppFree becomes memoryAppFreePercentage and memoryAppMax becomes
 * memoryAppThreshold.
 */
internal fun AppStatus.toDto() = VisibilityConfigDto(
    visibility = lifecycleAppVisibility,
    readyPartners = readyPartners,
    memoryAppUsage = memoryAppUsage,
    memoryAppFreePercentage = memoryAppFree,
    memoryAppThreshold = memoryAppMax
)
