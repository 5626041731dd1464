/*
 * Provides GetAsyncHeaderBiddingToken through CommonInitAwaitingGetHeaderBiddingToken, which
 * receives six registry services: GetHeaderBiddingToken, SendDiagnosticEvent,
 * GetInitializationState, AwaitInitialization, SessionRepository and SafeCallbackInvoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetAsyncHeaderBiddingToken
import com.unity3d.ads.core.domain.GetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.SafeCallbackInvoke
import com.unity3d.ads.core.domain.SendDiagnosticEvent

internal class ServiceProviderInitializeClosure1x184(private val registry: ServicesRegistry) :
    () -> GetAsyncHeaderBiddingToken {
    override operator fun invoke(): GetAsyncHeaderBiddingToken {
        // AwaitInitialization is resolved from the registry rather than built here, so this use
        // case receives whichever implementation is registered, such as the
        // CommonAwaitInitialization from ServiceProviderInitializeClosure1x183. Only the interface
        // type is returned, which hides the concrete class from callers.
        return CommonInitAwaitingGetHeaderBiddingToken(
            registry.resolveService(ServiceKey("", GetHeaderBiddingToken::class)) as GetHeaderBiddingToken,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
            registry.resolveService(ServiceKey("", GetInitializationState::class)) as GetInitializationState,
            registry.resolveService(ServiceKey("", AwaitInitialization::class)) as AwaitInitialization,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(ServiceKey("", SafeCallbackInvoke::class)) as SafeCallbackInvoke,
        )
    }
}
