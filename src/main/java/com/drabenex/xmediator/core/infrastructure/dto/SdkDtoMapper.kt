/*
 * Builds an SdkDto from AppDetails' client and adapter versions; the SDK version itself comes from
 * SdkDto.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.core.AppDetails

internal fun AppDetails.toSdkDto(): SdkDto {
    return SdkDto(
        clientVersion = clientVersion,
        adapterVersions = adapterVersions,
    )
}
