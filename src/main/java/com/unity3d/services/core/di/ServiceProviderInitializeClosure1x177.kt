/*
 * A stateless singleton factory that returns a new ConfigurationReader each time and needs nothing
 * from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.configuration.ConfigurationReader

internal object ServiceProviderInitializeClosure1x177 :
    () -> ConfigurationReader {
    override operator fun invoke(): ConfigurationReader {
        return ConfigurationReader()
    }
}
