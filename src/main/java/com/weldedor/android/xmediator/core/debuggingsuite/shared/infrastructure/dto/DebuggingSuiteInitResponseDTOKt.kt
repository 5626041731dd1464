/*
 * Maps init response DTOs into domain models: A/B tests with their groups and mediator icons,
 * mediators with placeholder statuses, and networks keyed by id. Each function produces one model
 * per input element, in iteration order.
 */
@file:JvmName("DebuggingSuiteInitResponseDTOKt")

package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.ABGroup
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.ABTest
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Mediator
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.MediatorIcon
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Network

/**
 * Arguments are passed by position, so their order must match the ABTest and ABGroup constructors.
 */
internal fun List<ABTestDTO>.toABTests(): List<ABTest> = map { abTestDto ->
    ABTest(
        abTestDto.id,
        abTestDto.name,
        abTestDto.userGroup,
        abTestDto.groups.map { groupDto ->
            ABGroup(
                groupDto.name,
                groupDto.percent,
                groupDto.mediators.map { mediatorId ->
                    // Mediator ids without a known icon map to NONE
                    when (mediatorId) {
                        "admobmediation" -> MediatorIcon.ADMOB
                        "fairbid" -> MediatorIcon.FAIRBID
                        "applovinmaxmediation" -> MediatorIcon.MAX
                        "x3m" -> MediatorIcon.X3M
                        "levelplaymediation" -> MediatorIcon.LEVELPLAY
                        else -> MediatorIcon.NONE
                    }
                },
            )
        },
    )
}

/**
 * Every mediator gets icon NONE and an Unknown status for itself and for each network classname,
 * each keyed by its id; the last field is null.
 */
internal fun List<MediatorDTO>.toMediators(): List<Mediator> = map { mediatorDto ->
    Mediator(
        mediatorDto.id,
        mediatorDto.name,
        MediatorIcon.NONE,
        AdapterStatus.Unknown(mediatorDto.id),
        mediatorDto.networkClassnames.map { AdapterStatus.Unknown(it.id) },
        null,
    )
}

/**
 * Each map key becomes the network id; for example, an entry "abc" whose DTO is named X gives
 * Network("abc", "X", ...).
 */
internal fun Map<String, NetworkDTO>.toNetworks(): List<Network> = map { (id, networkDto) ->
    Network(id, networkDto.name, networkDto.imageUrl, networkDto.acVendorId, networkDto.tcfVendorId)
}
