/*
 * Supplies GetTransactionData as its Android implementation, built around a GetByteStringId taken
 * from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.AndroidGetTransactionData
import com.unity3d.ads.core.domain.events.GetTransactionData

internal class ServiceProviderInitializeClosure1x138 (
    private val registry: ServicesRegistry
) : () -> GetTransactionData {
    /**
     * A new AndroidGetTransactionData is created on each call.
     */
    override fun invoke(): GetTransactionData = AndroidGetTransactionData(
        getByteStringId = registry.resolveService(ServiceKey("", GetByteStringId::class)) as GetByteStringId
    )
}
