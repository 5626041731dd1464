/*
 * Creates a CommonSetGameId backed by the SessionRepository from the ServicesRegistry and returns
 * it as SetGameId.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonSetGameId
import com.unity3d.ads.core.domain.SetGameId

/**
 * A factory of [SetGameId].
 *
 * @see [com.unity3d.ads.core.domain.CommonSetGameId]
 */
internal class ServiceProviderInitializeClosure1x194(private val registry: ServicesRegistry) : (() -> SetGameId) {

    override fun invoke(): SetGameId {
        // The GetGameId factory looks up the same SessionRepository key, so the setter and the
        // getter both work against whatever the registry holds there.
        return CommonSetGameId(
            registry.resolveService(
                ServiceKey(
                    "",
                    SessionRepository::class
                )
            ) as SessionRepository
        )
    }
}
