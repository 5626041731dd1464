/*
 * Resolves a placement for adName, passing new default custom properties, and then hands the
 * result to FillResultCoroutine inside the repository's limiter.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdLoadData

internal class RequestAdCoroutine(private val repository: AdRepository3, private val adName: String) {
    suspend operator fun invoke() {
        val result = repository.adPlacementResolver.resolvePlacement(
            AdLoadData(
                placementId = adName,
                customProperties = CustomProperties(),
            )
        )

        // Resolution finishes before this call, so only the handling of the result runs inside
        // limiter.load.
        repository.limiter.load("") {
            FillResultCoroutine(result, repository, adName).invoke()
        }
    }
}
