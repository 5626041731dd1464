/*
 * Records adapter class names and, when the user id changes, reflectively creates a new instance
 * of each and passes it the new configuration. Both entry points do nothing while the adapter
 * configuration toggle is off, and only adapters registered before an update receive it.
 */
package com.drabenex.xmediator.core.domain.mediation

import android.os.Build
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterProperty.Updated
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class MediationAdapterConfigurator {

    /**
     * Linked set ignores duplicate names and keeps registration order for notification.
     */
    private val adapterClassNames: MutableSet<String> = linkedSetOf()
    private var userId: String? = null

    fun registerAdapter(mediationClassname: String) {
        if (!XMediatorToggles.mediationAdapterConfigurationEnabled) return
        adapterClassNames.add(mediationClassname)
    }

    fun updateConfiguration(userId: String?) {
        if (!XMediatorToggles.mediationAdapterConfigurationEnabled) return
        // Repeated calls with the same id do nothing; on a fresh instance
        // updateConfiguration(null) also does nothing, because the stored id starts as null.
        if (this.userId != userId) {
            this.userId = userId
            val configuration = MediationAdapterConfiguration(
                userId = Updated(userId)
            )
            XMediatorLogger.info(Category.mediationAdapterTag) { "Update configuration: $configuration for adapters: $adapterClassNames" }
            // Classes that fail to load, lack a no-argument constructor or do not implement
            // ConfigurableMediationNetwork yield null and are skipped.
            adapterClassNames.map { instantiateNetwork(it) }.forEach { it?.update(configuration) }
        }
    }

    companion object {
        private fun instantiateNetwork(network: String): ConfigurableMediationNetwork? {
            return try {
                Class.forName(network).constructors.firstOrNull { constructor ->
                    // Constructor parameters can only be inspected from API 26 on.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        XMediatorLogger.error(Category.mediationAdapterTag) { "Error trying to create mediation network: $network. Build Version is not supported: ${Build.VERSION.SDK_INT}" }
                        // Non-local return out of the inline firstOrNull lambda, so the whole
                        // method returns null.
                        return null
                    }
                    constructor.parameters.isEmpty()
                }?.newInstance() as? ConfigurableMediationNetwork
            } catch (exception: Exception) {
                XMediatorLogger.error(Category.mediationAdapterTag) { "Error trying to create mediation network: $network with error: ${exception.message}" }
                null
            }
        }
    }

}
