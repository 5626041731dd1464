/*
 * Shapes a request body in which Gson writes the app, sdk, device and user property objects plus
 * the test and verbose flags under the keys shown; it has no behavior of its own.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

internal class InitRequestDto(
    @SerializedName("app") private val app: AppDto,
    @SerializedName("sdk") private val sdk: SdkDto,
    @SerializedName("test") private val isTest: Boolean,
    @SerializedName("verbose") private val isVerbose: Boolean,
    @SerializedName("device") private val device: DeviceDto,
    @SerializedName("user_properties") private val userProperties: UserAttributesDto,
)
