/*
 * Stateless singleton factory that constructs a new CleanupDirectory on every invoke without
 * consulting the ServicesRegistry.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.network.domain.CleanupDirectory

/**
 * A factory of [CleanupDirectory].
 *
 * @see [com.unity3d.services.core.network.domain.CleanupDirectory]
 */
internal object ServiceProviderInitializeClosure1x200 : (() -> CleanupDirectory) {

    override fun invoke(): CleanupDirectory {
        return CleanupDirectory()
    }
}
