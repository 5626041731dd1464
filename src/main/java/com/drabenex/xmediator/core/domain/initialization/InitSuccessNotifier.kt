/*
 * Packages an init outcome as a suspend scope function that, when run, reports success to the
 * callback carrying only the response's sessionId.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.InitResponse
import kotlinx.coroutines.CoroutineScope

internal class InitSuccessNotifier(
    private val callback: (InitResult) -> Unit,
    private val either: Either<InitResult.Error, InitResponse>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Requires an Either.Success; an Either.Error makes the cast throw ClassCastException.
        callback(InitResult.Success((either as Either.Success).value.sessionId))
    }

}
