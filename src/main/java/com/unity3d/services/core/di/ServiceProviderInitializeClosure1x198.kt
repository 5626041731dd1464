/*
 * Creates a CommonCheckForGameIdAndTestModeChanges from the GetGameId and SendDiagnosticEvent
 * services in the ServicesRegistry and returns it as CheckForGameIdAndTestModeChanges.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CheckForGameIdAndTestModeChanges
import com.unity3d.ads.core.domain.CommonCheckForGameIdAndTestModeChanges
import com.unity3d.ads.core.domain.GetGameId
import com.unity3d.ads.core.domain.SendDiagnosticEvent

/**
 * A factory of [CheckForGameIdAndTestModeChanges].
 *
 * @see [com.unity3d.ads.core.domain.CommonCheckForGameIdAndTestModeChanges]
 */
internal class ServiceProviderInitializeClosure1x198(private val registry: ServicesRegistry) : (() -> CheckForGameIdAndTestModeChanges) {

    override fun invoke(): CheckForGameIdAndTestModeChanges {
        // Only GetGameId is injected, not SetGameId, so the resulting object receives only the
        // game ID reader through its constructor. SendDiagnosticEvent follows it as the second
        // argument.
        return CommonCheckForGameIdAndTestModeChanges(
            registry.resolveService(
                ServiceKey(
                    "",
                    GetGameId::class
                )
            ) as GetGameId,
            registry.resolveService(
                ServiceKey(
                    "",
                    SendDiagnosticEvent::class
                )
            ) as SendDiagnosticEvent
        )
    }
}
