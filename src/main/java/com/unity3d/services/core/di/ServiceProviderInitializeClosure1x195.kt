/*
 * Creates a CommonGetGameId backed by the SessionRepository resolved from the ServicesRegistry and
 * returns it as GetGameId.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetGameId
import com.unity3d.ads.core.domain.GetGameId

/**
 * A factory of [GetGameId].
 *
 * @see [com.unity3d.ads.core.domain.CommonGetGameId]
 */
internal class ServiceProviderInitializeClosure1x195(private val registry: ServicesRegistry) : (() -> GetGameId) {

    override fun invoke(): GetGameId {
        // The cast throws ClassCastException if the registry maps the SessionRepository key to
        // another type, so no CommonGetGameId is built in that case.
        return CommonGetGameId(
            registry.resolveService(
                ServiceKey(
                    "",
                    SessionRepository::class
                )
            ) as SessionRepository
        )
    }
}
