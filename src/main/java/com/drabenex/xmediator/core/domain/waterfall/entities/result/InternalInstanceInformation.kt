/*
 * Describes one ad instance: its identifiers, adapter class, network key, whether its sub-network
 * is reported, eCPM, priority, optional notify parameters and optional waterfall origin.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

data class InternalInstanceInformation(
    val id: String,
    val name: String,
    val classname: String,
    val mediationKey: AdNetworkType,
    val reportSubNetwork: Boolean,
    val ecpm: Float,
    val notifyParams: Map<String, Any>?,
    val origin: InstanceWaterfallOrigin?,
    val priority: Int,
) {
    /**
     * Prints every property, showing nullable ones as null when absent.
     */
    override fun toString(): String {
        return "InternalInstanceInformation(id=$id, name=$name, classname=$classname, mediationKey=$mediationKey, reportSubNetwork=$reportSubNetwork, ecpm=$ecpm, notifyParams=$notifyParams, origin=$origin, priority=$priority)"
    }
}
