/*
 * Object factory that hands out a new InMemoryTokenStorage as TokenStorage on every invoke, with
 * no registry dependencies.
 */
package com.unity3d.services.core.di

import com.unity3d.services.ads.token.InMemoryTokenStorage
import com.unity3d.services.ads.token.TokenStorage

internal object ServiceProviderInitializeClosure1x161 : Function0<TokenStorage> {
    override fun invoke(): TokenStorage{
        return InMemoryTokenStorage()
    }
}
