/*
 * Supplies the privacy DataStore by calling UnityAdsModule.privacyDataStore with the registry's
 * Context and the CoroutineDispatcher registered under the name io_dispatcher.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import kotlinx.coroutines.CoroutineDispatcher

internal class ServiceProviderInitializeClosure1x17(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> DataStore<*> {
    override operator fun invoke(): DataStore<*> {
        // Both services must already be resolvable from the registry, because a null or wrongly
        // typed result makes the cast throw here.
        return moduleInstance.privacyDataStore(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("io_dispatcher", CoroutineDispatcher::class)) as CoroutineDispatcher,
        )
    }
}
