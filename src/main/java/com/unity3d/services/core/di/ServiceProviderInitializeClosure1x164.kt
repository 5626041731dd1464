/*
 * Assembles the InitializeSDK task from the SDK dispatchers, the local config-file loader and
 * seven initialization states (reset, error, config, create, load cache, load web and complete),
 * and resolves each from the registry on every invoke. The result is a new InitializeSDK each
 * time, while its nine dependencies are whatever the registry returns for their keys.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage
import com.unity3d.services.core.domain.task.InitializeSDK
import com.unity3d.services.core.domain.task.InitializeStateComplete
import com.unity3d.services.core.domain.task.InitializeStateConfig
import com.unity3d.services.core.domain.task.InitializeStateCreate
import com.unity3d.services.core.domain.task.InitializeStateError
import com.unity3d.services.core.domain.task.InitializeStateLoadCache
import com.unity3d.services.core.domain.task.InitializeStateLoadWeb
import com.unity3d.services.core.domain.task.InitializeStateReset

internal class ServiceProviderInitializeClosure1x164(
    private val registry: ServicesRegistry
) : Function0<InitializeSDK> {
    override fun invoke(): InitializeSDK{
        // All nine lookups run in the order written, so a lookup or cast that throws for any later
        // state stops creation after the earlier ones have already been resolved. InitializeSDK
        // cannot be built unless every listed dependency resolves to its expected type.
        return InitializeSDK(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("", ConfigFileFromLocalStorage::class)) as ConfigFileFromLocalStorage,
            registry.resolveService(ServiceKey("", InitializeStateReset::class)) as InitializeStateReset,
            registry.resolveService(ServiceKey("", InitializeStateError::class)) as InitializeStateError,
            registry.resolveService(ServiceKey("", InitializeStateConfig::class)) as InitializeStateConfig,
            registry.resolveService(ServiceKey("", InitializeStateCreate::class)) as InitializeStateCreate,
            registry.resolveService(ServiceKey("", InitializeStateLoadCache::class)) as InitializeStateLoadCache,
            registry.resolveService(ServiceKey("", InitializeStateLoadWeb::class)) as InitializeStateLoadWeb,
            registry.resolveService(ServiceKey("", InitializeStateComplete::class)) as InitializeStateComplete
        )
    }
}
