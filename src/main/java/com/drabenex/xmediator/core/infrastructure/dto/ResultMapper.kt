/*
 * Converts waterfall instance outcomes into InstanceResultDto records and instance errors into
 * short string codes. toDtoList keeps only timed outcomes, toDto picks fields by outcome subtype,
 * and toErrorCode fills the error field for failed outcomes.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome.FailedOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome.SucceededOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome.TimedOutcome

/**
 * Outcomes that are not TimedOutcome are dropped, so an empty list, or a list with no timed
 * outcomes, yields an empty list.
 */
internal fun List<InstanceOutcome>.toDtoList(): List<InstanceResultDto> =
    filterIsInstance<TimedOutcome>().map { it.toDto() }

internal fun TimedOutcome.toDto(): InstanceResultDto {
    val (subPartner, creativeId) = when (this) {
        is SucceededOutcome -> subNetwork to creativeId
        else -> null to null
    }
    // Successes report the ecpm and network name they returned; other outcomes fall back to the
    // ecpm and name in the instance information.
    val (ecpm, adNetwork) = when (this) {
        is SucceededOutcome -> ecpm to networkName
        else -> information.ecpm to information.name
    }
    return InstanceResultDto(
        id = information.id,
        partner = information.name,
        subPartner = subPartner,
        medKey = information.mediationKey.value,
        adNetwork = adNetwork,
        ecpm = ecpm,
        creativeId = creativeId,
        latency = latency.inWholeMilliseconds,
        error = if (this is FailedOutcome) error.toErrorCode() else null,
        notifyParams = information.notifyParams,
        origin = information.origin?.let { OriginDto(it.type.value, it.lifecycleId, it.waterfallId, it.placementId) },
    )
}

/**
 * LoadFailed joins the adapter code and error name: code 3 with name "x" gives "3_x", code alone
 * gives "3", name alone gives the name, and neither gives "network". Skipped keeps only the reason
 * "low_memory"; any other reason becomes "skipped".
 */
internal fun InstanceError.toErrorCode(): String = when (this) {
    is InstanceError.LoadFailed -> adapterCode?.let { code -> errorName?.let { "${code}_$it" } ?: code.toString() } ?: errorName ?: "network"
    InstanceError.InitTimeout -> "init_timeout"
    InstanceError.Timeout -> "timeout"
    InstanceError.InitializationFailed -> "init"
    is InstanceError.InvalidConfiguration -> "config"
    InstanceError.InvalidClassname -> "classname"
    InstanceError.UnsupportedType -> "unsupported"
    is InstanceError.Skipped -> if (reason == "low_memory") reason else "skipped"
    InstanceError.ReinitializationUnsupported -> "reinit"
    InstanceError.Unexpected -> "unexpected"
}
