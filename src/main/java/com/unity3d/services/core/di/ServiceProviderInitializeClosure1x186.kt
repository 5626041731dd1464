/*
 * Builds an AndroidCacheWebViewAssets each time it is invoked. Its two collaborators, the cache
 * repository and the session repository, come from the ServicesRegistry passed to the constructor,
 * and both keys must be resolvable before invoke runs.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidCacheWebViewAssets
import com.unity3d.ads.core.domain.CacheWebViewAssets

/**
 * A factory of [CacheWebViewAssets].
 *
 * @see [com.unity3d.ads.core.domain.AndroidCacheWebViewAssets]
 */
internal class ServiceProviderInitializeClosure1x186(private val registry: ServicesRegistry) : (() -> CacheWebViewAssets) {

    override fun invoke(): CacheWebViewAssets {
        // Arguments are positional, so CacheRepository must come first and SessionRepository
        // second to match the constructor.
        return AndroidCacheWebViewAssets(
            registry.resolveService(
                ServiceKey(
                    "",
                    CacheRepository::class
                )
            ) as CacheRepository,
            registry.resolveService(
                ServiceKey(
                    "",
                    SessionRepository::class
                )
            ) as SessionRepository
        )
    }
}
