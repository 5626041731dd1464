package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdLoadData

class RequestAdCoroutine(private val repository: AdRepository, private val adName: String) {
    suspend operator fun invoke() {
        val result = repository.adPlacementResolver.resolvePlacement(
            AdLoadData(
                placement = adName,
                properties = CustomProperties(),
            )
        )

        repository.semaphore.withLock("") {
            FillResultCoroutine(result, repository, adName).invoke()
        }
    }
}
