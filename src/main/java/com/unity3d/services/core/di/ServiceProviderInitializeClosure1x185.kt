/*
 * Provides GetAdPlayer as a CommonGetAdPlayer built from ten registry services. These cover device
 * info, session, diagnostics, open measurement, ScarManager, OfferwallManager, ads and lifecycle
 * data, plus a dispatcher and a coroutine scope. Each invoke resolves them in constructor order
 * and returns a new instance typed only as GetAdPlayer.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.adplayer.AdPlayerScope
import com.unity3d.ads.core.data.datasource.LifecycleDataSource
import com.unity3d.ads.core.data.manager.OfferwallManager
import com.unity3d.ads.core.data.manager.ScarManager
import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.OpenMeasurementRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.CommonGetAdPlayer
import com.unity3d.ads.core.domain.GetAdPlayer
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

internal class ServiceProviderInitializeClosure1x185(private val registry: ServicesRegistry) :
    () -> GetAdPlayer {
    override operator fun invoke(): GetAdPlayer {
        // The scope is looked up under the AdPlayerScope key but cast to CoroutineScope, the type
        // this parameter takes. Whatever is registered for AdPlayerScope must therefore be a
        // CoroutineScope, or the cast throws. ServiceProviderInitializeClosure1x179 creates that
        // AdPlayerScope on the default_dispatcher, the same named dispatcher passed just before
        // it.
        return CommonGetAdPlayer(
            registry.resolveService(ServiceKey("", DeviceInfoRepository::class)) as DeviceInfoRepository,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
            registry.resolveService(ServiceKey("default_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
            registry.resolveService(ServiceKey("", AdPlayerScope::class)) as CoroutineScope,
            registry.resolveService(ServiceKey("", OpenMeasurementRepository::class)) as OpenMeasurementRepository,
            registry.resolveService(ServiceKey("", ScarManager::class)) as ScarManager,
            registry.resolveService(ServiceKey("", OfferwallManager::class)) as OfferwallManager,
            registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository,
            registry.resolveService(ServiceKey("", LifecycleDataSource::class)) as LifecycleDataSource,
        )
    }
}
