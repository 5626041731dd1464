/*
 * Factory that creates a ScarTimeHackFixer wired to the diagnostic event sender, which it resolves
 * from the registry at invoke time.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.scar.ScarTimeHackFixer

internal class ServiceProviderInitializeClosure1x109(
    private val registry: ServicesRegistry
) : () -> ScarTimeHackFixer {
    override fun invoke(): ScarTimeHackFixer = ScarTimeHackFixer(
        sendDiagnosticEvent = registry.resolveService()
    )
}
