/*
 * Object factory that returns a new VolumeChangeContentObserver as the VolumeChange implementation
 * each time it is invoked, and it needs no registry services.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.device.VolumeChange
import com.unity3d.services.core.device.VolumeChangeContentObserver

internal object ServiceProviderInitializeClosure1x162 : Function0<VolumeChange> {
    override fun invoke(): VolumeChange{
        return VolumeChangeContentObserver()
    }
}
