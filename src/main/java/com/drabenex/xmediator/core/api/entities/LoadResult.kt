package com.drabenex.xmediator.core.api.entities

/**
 * Represents a load result. It can either be successful or failed, for this a [LoadResult] can contain
 * multiple [instances][InstanceResult] that were attempted to make the load, each of which can be failures or a success.
 */
data class LoadResult(
    val waterfallId: String,
    val instances: List<InstanceResult>,
    val lifecycleId: String,
    val extras: Map<String, Any>,
) {
    /**
     * Returns true if one of the instances could fill the ad, regardless of its type.
     */
    val isSuccessful: Boolean = successResultOrNull() != null

    /**
     * The first Success in list order wins, and later ones are ignored. Returns null when
     * instances is empty or holds no success.
     */
    fun successResultOrNull(): InstanceResult.Success? {
        return instances.filterIsInstance<InstanceResult.Success>().firstOrNull()
    }
}
