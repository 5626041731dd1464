/*
 * Builds a CommonValidateGameId from the GetGameId and SetGameId services in the ServicesRegistry.
 * The read and write sides of the game ID are combined in one validator, returned as
 * ValidateGameId.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonValidateGameId
import com.unity3d.ads.core.domain.GetGameId
import com.unity3d.ads.core.domain.SetGameId
import com.unity3d.ads.core.domain.ValidateGameId

/**
 * A factory of [ValidateGameId].
 *
 * @see [com.unity3d.ads.core.domain.CommonValidateGameId]
 */
internal class ServiceProviderInitializeClosure1x196(private val registry: ServicesRegistry) : (() -> ValidateGameId) {

    override fun invoke(): ValidateGameId {
        // GetGameId must come before SetGameId here to match the constructor's parameter order.
        // Both are resolved anew on every invoke.
        return CommonValidateGameId(
            registry.resolveService(
                ServiceKey(
                    "",
                    GetGameId::class
                )
            ) as GetGameId,
            registry.resolveService(
                ServiceKey(
                    "",
                    SetGameId::class
                )
            ) as SetGameId
        )
    }
}
