/*
 * Converts a NetworkInitResult into its DTO. Success gives isSuccess true and a null error, while
 * Failure gives false plus its error converted by toInstanceErrorDto; the name is copied either
 * way.
 */
@file:JvmName("NetworkInitResultDtoKt")

package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.NetworkInitResult
import com.drabenex.xmediator.core.api.entities.NetworkInitResult.Failure
import com.drabenex.xmediator.core.api.entities.NetworkInitResult.Success

fun NetworkInitResult.toNetworkInitResultDto(): NetworkInitResultDto {
    // The when covers both cases with no else, so error is non-null exactly when isSuccess is
    // false.
    return when (this) {
        is Success -> NetworkInitResultDto(
            isSuccess = true,
            name = name,
            error = null
        )

        is Failure -> NetworkInitResultDto(
            isSuccess = false,
            name = name,
            error = error.toInstanceErrorDto()
        )
    }
}
