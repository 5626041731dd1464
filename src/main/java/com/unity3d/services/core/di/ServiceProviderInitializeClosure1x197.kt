/*
 * Assembles a CommonShouldAllowInitialization from five registry services and returns it as
 * ShouldAllowInitialization. The five are the alternative flow reader, the game ID and test mode
 * change check, the getter and setter of initialization state, and the game ID validator. Passing
 * both GetInitializationState and SetInitializationState gives the result read and write access to
 * the initialization state through separate objects.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.CheckForGameIdAndTestModeChanges
import com.unity3d.ads.core.domain.CommonShouldAllowInitialization
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.SetInitializationState
import com.unity3d.ads.core.domain.ShouldAllowInitialization
import com.unity3d.ads.core.domain.ValidateGameId

/**
 * A factory of [ShouldAllowInitialization].
 *
 * @see [com.unity3d.ads.core.domain.CommonShouldAllowInitialization]
 */
internal class ServiceProviderInitializeClosure1x197(private val registry: ServicesRegistry) : (() -> ShouldAllowInitialization) {

    /**
     * All five lookups run each time invoke is called, so every call builds a new
     * CommonShouldAllowInitialization from the registry's current entries.
     */
    override fun invoke(): ShouldAllowInitialization {
        // Argument order follows the constructor, with AlternativeFlowReader first and
        // ValidateGameId last. A failed lookup or cast stops construction entirely.
        return CommonShouldAllowInitialization(
            registry.resolveService(
                ServiceKey(
                    "",
                    AlternativeFlowReader::class
                )
            ) as AlternativeFlowReader,
            registry.resolveService(
                ServiceKey(
                    "",
                    CheckForGameIdAndTestModeChanges::class
                )
            ) as CheckForGameIdAndTestModeChanges,
            registry.resolveService(
                ServiceKey(
                    "",
                    GetInitializationState::class
                )
            ) as GetInitializationState,
            registry.resolveService(
                ServiceKey(
                    "",
                    SetInitializationState::class
                )
            ) as SetInitializationState,
            registry.resolveService(
                ServiceKey(
                    "",
                    ValidateGameId::class
                )
            ) as ValidateGameId
        )
    }
}
