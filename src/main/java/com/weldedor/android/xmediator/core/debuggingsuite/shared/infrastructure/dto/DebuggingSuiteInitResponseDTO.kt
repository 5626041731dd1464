/*
 * Gson-mapped init response holding an app key, A/B tests read from the abs key, networks keyed by
 * string and a mediator list. It converts into the domain DebuggingSuiteInitResponse.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto

import com.google.gson.annotations.SerializedName
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.DebuggingSuiteInitResponse

data class DebuggingSuiteInitResponseDTO(
    @SerializedName("med_app_key")
    val appKey: String,
    @SerializedName("abs")
    val abTests: List<ABTestDTO>,
    @SerializedName("networks")
    val networks: Map<String, NetworkDTO>,
    @SerializedName("mediators")
    val mediators: List<MediatorDTO>,
) {
    /**
     * The app key passes through unchanged. Each collection goes through its toABTests, toNetworks
     * or toMediators extension, in constructor order.
     */
    fun toDebuggingSuiteInitResponse() = DebuggingSuiteInitResponse(
        appKey,
        abTests.toABTests(),
        networks.toNetworks(),
        mediators.toMediators(),
    )
}
