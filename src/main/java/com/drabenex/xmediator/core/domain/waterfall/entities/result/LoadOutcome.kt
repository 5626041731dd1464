/*
 * Models how loading one waterfall instance ended: a success with the adapter, its load info,
 * network mapping and latency, or a failure with the adapter error and latency. A success yields
 * its eCPM through resolveEcpm, which feeds both toInstanceValue for ranking and toLoadedInfo for
 * the reported outcome. resolveEcpm reads two toggles on every call, so both results follow the
 * toggles' current values.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.core.Duration2
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.initialization.entities.MediationNetworkMapping
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallLogCategory
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallAdapterConfiguration
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal sealed class LoadOutcome {

    data class LoadSuccess(
        val latency: Duration2,
        val adapter: Loadable,
        val adapterLoadInfo: AdapterLoadInfo,
        val resolutionInfo: WaterfallInstanceResolutionInfo,
        val mapping: MediationNetworkMapping,
    ) : LoadOutcome() {

        /**
         * Falls back to the configured eCPM unless the override toggle is on and the adapter's
         * extras hold a parsable, accepted reported_ecpm. Example with a configured eCPM of 1.5:
         * an extras value of "2.3" gives 2.3; "abc" or a missing key gives 1.5; "0" gives 1.5 when
         * zero is ignored and 0.0 otherwise.
         */
        fun resolveEcpm(): Float {
            val adapterConfiguration = resolutionInfo.adapterConfiguration

            return if (XMediatorToggles.reportedEcpmOverride) {
                // Any extras value is converted with toString first, so both a numeric value and a
                // numeric string parse.
                val returnedEcpm = adapterLoadInfo.extras?.get("reported_ecpm")?.toString()?.toFloatOrNull()

                returnedEcpm?.let { reportedEcpm ->
                    val isIgnoreZeroEcpm = XMediatorToggles.isIgnoreReportedEcpmZeroEnabled
                    when {
                        isIgnoreZeroEcpm && reportedEcpm == 0F -> adapterConfiguration.ecpm
                        else -> {
                            XMediatorLogger.debug(WaterfallLogCategory.category) {
                                buildEcpmOverrideMessage(
                                    loadSuccess = this,
                                    adapterConfiguration = adapterConfiguration,
                                    reportedEcpm = reportedEcpm
                                )
                            }
                            // A reported value of zero reaches here only when the ignore-zero
                            // toggle is off.
                            reportedEcpm
                        }

                    }
                } ?: adapterConfiguration.ecpm
            } else {
                adapterConfiguration.ecpm
            }
        }

        override fun toString(): String =
            "Success(latency=$latency, adapter=$adapter, adapterLoadInfo=$adapterLoadInfo, resolutionInfo=$resolutionInfo, mapping=$mapping)"

        /**
         * Each call re-runs resolveEcpm, so with the override on, the debug message is logged
         * again.
         */
        fun toLoadedInfo(): InstanceOutcome.SucceededOutcome {
            val internalInstanceInformation = resolutionInfo.toResult()
            // The latency in milliseconds is converted into a kotlin.time Duration for the
            // outcome.
            val duration = latency.millis.toDuration(DurationUnit.MILLISECONDS)
            val subNetwork = adapterLoadInfo.subNetwork
            val creativeId = adapterLoadInfo.creativeId
            val ecpm = resolveEcpm()

            return InstanceOutcome.SucceededOutcome(
                information = internalInstanceInformation,
                latency = duration,
                subNetwork = subNetwork,
                creativeId = creativeId,
                ecpm = ecpm,
                mapping = mapping,
            )
        }

        private companion object {

            /**
             * Takes the instance name from the success and the configured eCPM from the passed
             * configuration, which at its only call site is the same one.
             */
            private fun buildEcpmOverrideMessage(
                loadSuccess: LoadSuccess,
                adapterConfiguration: WaterfallAdapterConfiguration,
                reportedEcpm: Float
            ) =
                "${loadSuccess.resolutionInfo.adapterConfiguration.name} ecpm=${adapterConfiguration.ecpm} was replaced by the reported_ecpm=$reportedEcpm"
        }

    }

    /**
     * Carries no eCPM or adapter, only the error, latency and resolution info of the failed
     * instance.
     */
    data class LoadFailure(
        val latency: Duration2,
        val adapterLoadError: AdapterLoadError,
        val resolutionInfo: WaterfallInstanceResolutionInfo,
    ) : LoadOutcome() {
        override fun toString(): String {
            return "Failure(latency=$latency, adapterLoadError=$adapterLoadError, resolutionInfo=$resolutionInfo)"
        }
    }
}
