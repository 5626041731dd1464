/*
 * Maps each network init result, in order, to a NetworkInitResultDto and wraps the resulting array
 * in a MediationResultDto.
 */
@file:JvmName("MediationResultDtoKt")

package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.MediationResult

fun MediationResult.toMediationResultDto() =
    MediationResultDto(networks.map { it.toNetworkInitResultDto() }.toTypedArray())
