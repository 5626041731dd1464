/*
 * Translates internal adapter load errors into public InstanceError values, with one branch per
 * subclass. The when is exhaustive over the sealed type, so adding a subclass breaks compilation
 * until it is mapped here.
 */
package com.drabenex.xmediator.core.domain.mediation.errors

import com.drabenex.xmediator.core.api.entities.InstanceError

internal fun AdapterLoadError.toInstanceError(): InstanceError =
    when (this) {
        is AdapterLoadError.RequestFailed -> InstanceError.LoadFailed(adapterCode, errorName, reason)
        AdapterLoadError.InitTimeout -> InstanceError.InitTimeout
        AdapterLoadError.Timeout -> InstanceError.Timeout
        AdapterLoadError.Initialization -> InstanceError.InitializationFailed
        // InvalidConfiguration carries no detail to pass on, so a fixed argument is supplied.
        AdapterLoadError.InvalidConfiguration -> InstanceError.InvalidConfiguration("")
        AdapterLoadError.InvalidClassname -> InstanceError.InvalidClassname
        AdapterLoadError.ReInitialization -> InstanceError.ReinitializationUnsupported
        AdapterLoadError.UnsupportedType -> InstanceError.UnsupportedType
        is AdapterLoadError.Skipped -> InstanceError.Skipped(reason)
        AdapterLoadError.Unexpected -> InstanceError.Unexpected
    }

internal object AdapterLoadErrorMapper {
    /**
     * An object wrapper that delegates to the extension function, for callers that want a
     * non-extension entry point.
     */
    fun toInstanceError(error: AdapterLoadError): InstanceError = error.toInstanceError()
}
