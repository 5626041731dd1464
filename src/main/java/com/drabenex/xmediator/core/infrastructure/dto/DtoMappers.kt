package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.core.AppDetails

internal fun AppDetails.toDto() = AppDto(appKey = appKey, bundleId = bundleId, appVersion = appVersion)
