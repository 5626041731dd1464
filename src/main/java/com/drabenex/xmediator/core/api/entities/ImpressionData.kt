/*
 * Records the price and source network of a load, built by from out of a LoadResult plus the
 * caller's id, placement and ad space. The price, mediation, network, sub-network and creative
 * fields are copied from the load's success result, and the whole LoadResult is also kept as
 * waterfallResult.
 */
package com.drabenex.xmediator.core.api.entities

class ImpressionData(
    val ecpm: Float,
    val revenue: Float,
    val mediation: String,
    val adNetwork: String,

    /** Name of the network. **/
    val networkName:String,
    /** Name of the sub-network, if any. **/
    val subNetworkName: String?,
    val creativeId: String?,
    val adSpace: String?,
    val placementId: String,
    val waterfallResult: LoadResult,
    val id: String
) {
    companion object {
        /**
         * Returns null when successResultOrNull yields null, so callers must handle a missing
         * impression. Otherwise the success result fills every field except id, placementId,
         * adSpace and waterfallResult.
         */
        fun from(
            id: String,
            loadResult: LoadResult,
            placementId: String,
            adSpace: String?
        ): ImpressionData? {
            // The revenue is the ecpm divided by 1000 in Float arithmetic, so an ecpm of 2.5 gives
            // a revenue of 0.0025.
            return (loadResult.successResultOrNull())?.let { successResult ->
                ImpressionData(
                    ecpm = successResult.ecpm,
                    revenue = successResult.ecpm / 1000,
                    mediation = successResult.mediation,
                    adNetwork = successResult.adNetwork,
                    networkName = successResult.networkName,
                    subNetworkName = successResult.subNetworkName,
                    creativeId = successResult.creativeId,
                    adSpace = adSpace,
                    placementId = placementId,
                    waterfallResult = loadResult,
                    id = id
                )
            }
        }
    }

    override fun toString(): String {
        return "ImpressionData(" +
            "ecpm=$ecpm, " +
            "revenue=$revenue, " +
            "adNetwork=$adNetwork, " +
            "mediation=$mediation, " +
            "networkName=$networkName, " +
            "subNetworkName=$subNetworkName, " +
            "id=$id, " +
            "creativeId=$creativeId, " +
            "placementId=$placementId, " +
            "adSpace=$adSpace, " +
            "waterfallResult=$waterfallResult" +
            ")"
    }
}
