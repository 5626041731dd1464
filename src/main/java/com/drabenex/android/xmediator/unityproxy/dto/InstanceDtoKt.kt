/*
 * Turns the instances of a LoadResult into an array of InstanceDto, one entry per instance in list
 * order. Each InstanceResult case is routed to its result code and the subset of fields it
 * carries. All three branches share buildInstanceDto, which fills the identifying fields from
 * InstanceInformation and leaves the other fields null unless given.
 */
package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.InstanceInformation
import com.drabenex.xmediator.core.api.entities.InstanceResult
import com.drabenex.xmediator.core.api.entities.LoadResult

internal fun LoadResult.toInstancesDtoArray(): Array<InstanceDto> =
    instances.map { it.toInstanceDto() }.toTypedArray()

private fun InstanceResult.toInstanceDto(): InstanceDto {
    return when (this) {
        is InstanceResult.Unused -> {
            // Unused carries only information. Mediation has to be passed explicitly because
            // buildInstanceDto gives it no default.
            buildInstanceDto(InstanceDto.RESULT_UNUSED, information, mediation = null)
        }

        is InstanceResult.Success -> {
            // Latency is a Duration cut to whole milliseconds, so 1.9 ms becomes 1.
            buildInstanceDto(
                InstanceDto.RESULT_SUCCESS,
                information,
                successEcpm = ecpm,
                latency = latency.inWholeMilliseconds,
                creativeId = creativeId,
                subNetworkName = subNetworkName,
                mediation = mediation,
                adNetwork = adNetwork
            )
        }

        is InstanceResult.Failure -> buildInstanceDto(
            InstanceDto.RESULT_FAILURE,
            information,
            latency = latency.inWholeMilliseconds,
            mediation = null,
            error = error.toInstanceErrorDto()
        )
    }
}

private fun buildInstanceDto(
    result: Int,
    information: InstanceInformation,
    successEcpm: Float? = null,
    latency: Long? = null,
    creativeId: String? = null,
    subNetworkName: String? = null,
    mediation: String?,
    adNetwork: String? = null,
    error: InstanceErrorDto? = null
): InstanceDto {
    // informationEcpm always comes from information, while successEcpm is set only by the Success
    // branch.
    return InstanceDto(
        result = result,
        id = information.id,
        name = information.name,
        classname = information.classname,
        informationEcpm = information.ecpm,
        successEcpm = successEcpm,
        latency = latency,
        creativeId = creativeId,
        subNetworkName = subNetworkName,
        mediation = mediation,
        adNetwork = adNetwork,
        error = error
    )
}
