/*
 * Records whether a named network initialized, turning an adapter's Either result into a Success
 * or a Failure that carries an InstanceError.
 */
package com.drabenex.xmediator.core.api.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadErrorMapper

sealed class NetworkInitResult(val name: String) {
    class Success(name: String) : NetworkInitResult(name)
    class Failure(name: String, val error: InstanceError) : NetworkInitResult(name)

    companion object {

        /**
         * Either.Error goes through AdapterLoadErrorMapper to become the Failure's InstanceError;
         * Either.Success drops its Unit payload and yields Success.
         */
        internal fun create(
            name: String,
            result: Either<AdapterLoadError, Unit>
        ): NetworkInitResult = when (result) {
            is Either.Error -> Failure(
                name,
                AdapterLoadErrorMapper.toInstanceError(result.error)
            )
            is Either.Success -> Success(name)
        }
    }
}
