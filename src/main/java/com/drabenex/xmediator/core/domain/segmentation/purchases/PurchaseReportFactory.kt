/*
 * Builds a PurchaseReport for one ReportedPurchase by gathering context at call time. The app id
 * and the test and verbose flags come from the InitializationState singletons. The device comes
 * from the deferred provider, alongside the current user properties and a fresh global stats
 * report. Each call reads these sources again, so reports built at different moments can carry
 * different context.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases

import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.segmentation.purchases.repository.PurchaseReport
import com.drabenex.xmediator.core.domain.tracking.Device
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReporter
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesManager
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeferredValueSource
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState

internal class PurchaseReportFactory(
    private val appDetails: AppDetails,
    private val deviceProvider: DeferredValueSource,
    private val userPropertiesService: UserPropertiesManager,
    private val globalStatsReporter: GlobalStatsReporter
) {

    /**
     * Reads each value in turn and passes them by position to the PurchaseReport constructor, so
     * the argument order here must match that constructor's parameter order.
     */
    suspend fun createReport(purchase: ReportedPurchase): PurchaseReport {
        val appId = InitializationState.instance.getAppId()
        val test = InitializationState.initSettings.test
        val verbose = InitializationState.initSettings.verbose
        val device = deviceProvider.fetch()
        val userProperties = userPropertiesService.userProperties
        val globalStatsReport = globalStatsReporter.report()
        return PurchaseReport(
            purchase,
            appId,
            test,
            verbose,
            appDetails,
            device,
            userProperties,
            globalStatsReport
        )
    }

}
