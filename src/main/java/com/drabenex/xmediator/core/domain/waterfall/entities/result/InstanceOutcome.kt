/*
 * Models what happened to each waterfall instance during a load: it was left unused, it failed
 * after a measured latency with an error, or it succeeded with a latency, price and network
 * details. Failed and succeeded outcomes share TimedOutcome, so callers can read latency without
 * telling the two apart. The succeeded case also works out which network name to report, and it
 * can swap in a price that the adapter reported.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.initialization.entities.MediationNetworkMapping
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallLogCategory
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.time.Duration

/**
 * Every subtype is declared here, so a `when` over an outcome can be exhaustive without an else
 * branch, as toLoadResult relies on.
 */
internal sealed class InstanceOutcome {
    abstract val information: InternalInstanceInformation

    data class UnusedOutcome(override val information: InternalInstanceInformation) : InstanceOutcome()

    sealed class TimedOutcome : InstanceOutcome() {
        abstract val latency: Duration
    }

    data class FailedOutcome(
        override val information: InternalInstanceInformation,
        override val latency: Duration,
        val error: InstanceError
    ) : TimedOutcome()

    data class SucceededOutcome(
        override val information: InternalInstanceInformation,
        override val latency: Duration,
        val subNetwork: String?,
        val creativeId: String?,
        val ecpm: Float,
        val mapping: MediationNetworkMapping
    ) : TimedOutcome() {

        val networkName: String
            get() {
                // The sub-network is used only when the instance is set to report it and one was
                // actually received; otherwise the instance name is used.
                val baseValue = if (information.reportSubNetwork && subNetwork != null) {
                    subNetwork
                } else {
                    information.name
                }

                // The chosen name is translated through the mediation mapping when an entry
                // exists; for example, subNetwork "x" with no entry in networks is returned as
                // "x".
                return mapping.networks[baseValue] ?: baseValue
            }

        object ReportedEcpm {
            fun resolveEcpm(outcome: SucceededOutcome, info: AdapterLoadInfo?): Float {
                // Inside this scope, ecpm and name belong to the instance information, not to the
                // outcome's own ecpm field, so every fallback returns the configured price.
                return with(outcome.information) {
                    if (XMediatorToggles.reportedEcpmOverride) {
                        // The extra is parsed through its string form, so a missing or non-numeric
                        // value falls to the elvis and keeps the configured ecpm; for example,
                        // "1.5" gives 1.5 and "abc" keeps ecpm.
                        info?.extras?.get("reported_ecpm")
                            ?.toString()
                            ?.toFloatOrNull()
                            ?.let { reportedEcpm ->
                                if (XMediatorToggles.isIgnoreReportedEcpmZeroEnabled && reportedEcpm == 0f) {
                                    ecpm
                                } else {
                                    XMediatorLogger.info(WaterfallLogCategory.category) {
                                        "$name ecpm=$ecpm was replaced by the reported_ecpm=$reportedEcpm"
                                    }
                                    reportedEcpm
                                }
                            }
                            ?: ecpm
                    } else {
                        ecpm
                    }
                }
            }
        }
    }
}
