/*
 * Creates a network adapter by reflection from a fully qualified class name, using its no-argument
 * constructor. A success wraps the new instance. Any exception is logged with a reflection prefix
 * and turned into InvalidClassname. Such exceptions include a missing class, a constructor that
 * cannot be called, or an instance that is not an InitializableNetwork.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import com.drabenex.android.xmediator.device_properties.device.software.ErrorMessageBuilder
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdapterLoader {

    fun loadAdapter(adapterClassName: String): Either<AdapterLoadError, InitializableNetwork> =
        try {
            (Class.forName(adapterClassName).newInstance() as InitializableNetwork)
                .success()
        } catch (exception: Exception) {
            XMediatorLogger.error {
                describeException(exception)
            }
            // Every failure maps to this one error, so the specific cause survives only in the
            // log.
            AdapterLoadError.InvalidClassname.error()
        }

    private companion object {

        fun describeException(exception: Exception) = ErrorMessageBuilder.build(
            exception,
            StringBuilder("(Reflection) exception: ")
        )

    }
}
