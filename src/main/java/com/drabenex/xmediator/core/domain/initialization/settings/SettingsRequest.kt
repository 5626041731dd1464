/*
 * Input for a settings fetch. The repository turns every field into the init DTO, and the
 * initializer reuses both flags to start the logger.
 */
package com.drabenex.xmediator.core.domain.initialization.settings

import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.tracking.Device

internal class SettingsRequest(
    val isTest: Boolean,
    val isVerbose: Boolean,
    val userProperties: UserProperties,
    val appDetails: AppDetails,
    val device: Device,
)
