/*
 * Builds the settings request from the test and verbose flags and app details fixed at
 * construction, the fetched device value and the current user properties.
 */
package com.drabenex.xmediator.core.domain.initialization.settings

import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesManager
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeferredValueSource

internal class SettingsFactory(
    private val test: Boolean,
    private val verbose: Boolean,
    private val appDetails: AppDetails,
    private val deviceProvider: DeferredValueSource,
    private val userPropertiesService: UserPropertiesManager,
) {
    /**
     * Suspends on the device fetch, so it must be called from a coroutine; user properties are
     * read at call time, so separate calls can return different values.
     */
    suspend fun buildSettings(): SettingsRequest {
        // The device is fetched first; user properties are read after it has resolved.
        return SettingsRequest(
            isTest = test,
            isVerbose = verbose,
            device = deviceProvider.fetch(),
            userProperties = userPropertiesService.userProperties,
            appDetails = appDetails
        )
    }
}
