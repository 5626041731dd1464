/*
 * Stateless singleton factory that returns a new HandleInvocationsFromAdViewer on each invoke and
 * needs nothing from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer

/**
 * A factory of [HandleInvocationsFromAdViewer].
 *
 * @see [com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer]
 */
internal object ServiceProviderInitializeClosure1x188 : (() -> HandleInvocationsFromAdViewer) {

    override fun invoke(): HandleInvocationsFromAdViewer {
        return HandleInvocationsFromAdViewer()
    }
}
