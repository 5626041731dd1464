/*
 * Applies the outcome of one ad load to the repository. A success records the load for adName, and
 * an error records it along with its error value.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableAdResult

internal class FillResultCoroutine(
    private val result: Either<FillResult, LoadableAdResult>,
    private val repository: AdRepository3,
    private val adName: String,
) {
    suspend operator fun invoke() {
        when (val value = result) {
            is Either.Success -> {
                repository.onLoadSuccess(adName)
            }

            is Either.Error -> {
                repository.onLoadFailure(adName, value.error)
            }
        }
        // This refill runs after either branch, so the buffer is refilled only once the outcome
        // has been recorded.
        repository.refillBuffer()
    }
}
