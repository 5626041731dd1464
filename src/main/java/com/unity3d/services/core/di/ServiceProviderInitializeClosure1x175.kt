/*
 * A singleton factory with no registry dependency that returns a new GatewayStoreExceptionHandler
 * on each call, exposed only as StoreExceptionHandler.
 */
package com.unity3d.services.core.di

import com.unity3d.services.store.core.GatewayStoreExceptionHandler
import com.unity3d.services.store.core.StoreExceptionHandler

internal object ServiceProviderInitializeClosure1x175 :
    () -> StoreExceptionHandler {
    override operator fun invoke(): StoreExceptionHandler {
        return GatewayStoreExceptionHandler()
    }
}
