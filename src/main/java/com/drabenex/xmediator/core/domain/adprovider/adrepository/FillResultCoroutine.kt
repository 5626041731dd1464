package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableAdResult

class FillResultCoroutine(
    private val result: Either<FillResult, LoadableAdResult>,
    private val repository: AdRepository,
    private val adName: String,
) {
    suspend operator fun invoke() {
        when (val value = result) {
            is Either.Success -> {
                repository.loadSuccessMessage(adName)
            }

            is Either.Error -> {
                repository.loadFailureMessage(adName, value.error)
            }
        }
        repository.refillBuffer()
    }
}
