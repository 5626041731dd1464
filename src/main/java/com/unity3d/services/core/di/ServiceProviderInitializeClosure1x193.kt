/*
 * Singleton factory that resolves nothing from the registry and returns the webViewEventSender
 * held in SharedInstances.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.webview.bridge.IEventSender
import com.unity3d.services.core.webview.bridge.SharedInstances

/**
 * A factory of [IEventSender].
 *
 * @see [SharedInstances.webViewEventSender]
 */
internal object ServiceProviderInitializeClosure1x193 : (() -> IEventSender) {

    override fun invoke(): IEventSender {
        // The property is read on every call instead of being captured once when the object is
        // created.
        return SharedInstances.webViewEventSender
    }
}
