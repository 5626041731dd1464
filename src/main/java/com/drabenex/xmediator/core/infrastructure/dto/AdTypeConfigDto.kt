package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Concurrency
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.CacheSize
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Placement2
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.RetryPolicy
import com.google.gson.annotations.SerializedName

class AdTypeConfigDto {
    /**
     * The class has a no-argument constructor, so min, max and parallelism keep their 0 initial
     * values when their keys are missing from the JSON.
     */
    @SerializedName("min")
    private var minCache: Int = 0

    @SerializedName("max")
    private var maxCache: Int = 0

    @SerializedName("eager_placements")
    private var eagerPlacements: List<PlacementDto>? = null

    @SerializedName("lazy_placements")
    private var lazyPlacements: List<PlacementDto>? = null

    @SerializedName("parallelism")
    private var parallelism: Int = 0

    @SerializedName("retry")
    private var retry: RetryDTO? = null

    /**
     * A null placement list becomes an empty list. Each placement's loadingEnabled is singleLoad,
     * or false when that is missing. focusEnabled takes fillOnClose when it is set, otherwise
     * singleLoad, otherwise false. For example, singleLoad=true with no fillOnClose gives
     * loadingEnabled=true and focusEnabled=true, while adding fillOnClose=false makes
     * focusEnabled=false. A missing "retry" block gives RetryPolicy(3_000L, 4, 2).
     */
    fun toDomain(adCacheType: AdCacheType) =
        AdTypeConfig(
            eagerPlacements =
                eagerPlacements?.map { placement ->
                    Placement2(
                        id = placement.id,
                        loadingEnabled = placement.singleLoad ?: false,
                        focusEnabled = placement.fillOnClose ?: (placement.singleLoad ?: false),
                    )
                }.orEmpty(),
            lazyPlacements =
                lazyPlacements?.map { placement ->
                    Placement2(
                        id = placement.id,
                        loadingEnabled = placement.singleLoad ?: false,
                        focusEnabled = placement.fillOnClose ?: (placement.singleLoad ?: false),
                    )
                }.orEmpty(),
            cacheConfiguration =
                CacheSize(
                    minCache,
                    maxCache,
                ),
            concurrency = Concurrency(parallelism),
            retry = retry?.toDomain() ?: RetryPolicy(3_000L, 4, 2),
            adCacheType = adCacheType,
        )

    /**
     * Mixes the six fields in the same order that equals checks them, with 0 for a null list or a
     * null retry.
     */
    override fun hashCode(): Int {
        var hash = minCache.hashCode()
        hash = 31 * hash + maxCache.hashCode()
        hash = 31 * hash + (eagerPlacements?.hashCode() ?: 0)
        hash = 31 * hash + (lazyPlacements?.hashCode() ?: 0)
        hash = 31 * hash + parallelism.hashCode()
        hash = 31 * hash + (retry?.hashCode() ?: 0)
        return hash
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdTypeConfigDto) return false

        if (minCache != other.minCache) return false
        if (maxCache != other.maxCache) return false
        if (eagerPlacements != other.eagerPlacements) return false
        if (lazyPlacements != other.lazyPlacements) return false
        if (parallelism != other.parallelism) return false
        if (retry != other.retry) return false

        return true
    }

    override fun toString(): String {
        return "AdTypeConfigDTO(minCache=$minCache, maxCache=$maxCache, eagerPlacements=$eagerPlacements, lazyPlacements=$lazyPlacements, parallelism=$parallelism, retryDTO=$retry)"
    }
}
