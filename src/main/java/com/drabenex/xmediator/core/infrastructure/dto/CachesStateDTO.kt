/*
 * Turns a domain CachesState into a Gson-serialized snapshot of two optional caches, written under
 * the JSON keys "sbic" and "ar". The nested factory copies each cache's size and maps every cached
 * instance to a CacheInstanceDto carrying id, partner, ecpm and priority, while equals and
 * hashCode compare the two sections by value.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.CachesState
import com.google.gson.annotations.SerializedName

internal class CachesStateDTO(
    @SerializedName("sbic")
    private val instanceCaching: CacheState?,
    @SerializedName("ar")
    private val adRepository: CacheState?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CachesStateDTO) return false

        if (instanceCaching != other.instanceCaching) return false
        if (adRepository != other.adRepository) return false

        return true
    }

    override fun hashCode(): Int {
        // A null section adds 0, so a snapshot with both sections null hashes to 0.
        var result = instanceCaching?.hashCode() ?: 0
        result = 31 * result + (adRepository?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "CachesStateDTO(instanceCaching=$instanceCaching, adRepository=$adRepository)"

    object CachesStateFactory {
        fun fromEntity(cachesState: CachesState?): CachesStateDTO? =
            if (cachesState == null) {
                null
            } else {
                val instanceCaching = cachesState.instanceCacheState?.let { state ->
                    CacheState(state.size, state.instances.map { CacheInstanceDto(it.id, it.partner, it.ecpm, it.priority) })
                }
                val adRepository = cachesState.adCacheState?.let { state ->
                    CacheState(state.size, state.instances.map { CacheInstanceDto(it.id, it.partner, it.ecpm, it.priority) })
                }
                CachesStateDTO(instanceCaching, adRepository)
            }
    }
}
