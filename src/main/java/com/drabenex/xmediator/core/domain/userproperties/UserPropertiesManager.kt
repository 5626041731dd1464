/*
 * Holds the current user properties. On each update it replaces them, logs them under the
 * initialization tag, and passes only the user id on to the mediation adapter configurator.
 */
package com.drabenex.xmediator.core.domain.userproperties

import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterConfigurator
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class UserPropertiesManager(
    private val mediationAdapterUpdateService: MediationAdapterConfigurator,
) {
    /**
     * Starts as a default UserProperties. Only updateUserProperties can replace it, because the
     * setter is private.
     */
    var userProperties = UserProperties()
        private set

    fun updateUserProperties(userProperties: UserProperties) {
        this.userProperties = userProperties
        XMediatorLogger.info(Category.initTag) {
            "Update userProperties: $userProperties"
        }
        mediationAdapterUpdateService.updateConfiguration(userProperties.userId)
    }
}
