/*
 * Hands creation of the privacy FSM DataStore to UnityAdsModule.privacyFsmDataStore, supplying an
 * Android Context and the CoroutineDispatcher registered under the name io_dispatcher.
 */
package com.unity3d.services.core.di

import android.content.Context
import androidx.datastore.core.DataStore
import kotlinx.coroutines.CoroutineDispatcher

/**
 * A factory of the privacy FSM [DataStore].
 *
 * @see [UnityAdsModule]
 */
internal class ServiceProviderInitializeClosure1x19(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : (() -> DataStore<*>) {

    /**
     * The return type is DataStore<*>, so the stored element type is not visible here.
     */
    override fun invoke(): DataStore<*> {
        // The io_dispatcher name selects one of the several CoroutineDispatcher keys used in this
        // package. Dropping it would look up a different key.
        return module.privacyFsmDataStore(
            registry.resolveService(
                ServiceKey(
                    "",
                    Context::class
                )
            ) as Context,
            registry.resolveService(
                ServiceKey(
                    "io_dispatcher",
                    CoroutineDispatcher::class
                )
            ) as CoroutineDispatcher
        )
    }
}
