/*
 * Turns one timed instance outcome from a waterfall into the text, visibility flags, status color
 * and formatted eCPM that a detail row displays. `from` first picks the mediation and ad network
 * names by outcome kind, then fills the row using the `toStatusText` and `toStatusColor` helpers.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

import android.view.View
import androidx.annotation.ColorRes
import com.drabenex.xmediator.core.domain.initialization.entities.MediationNetworkMapping
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdNetworkType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome.FailedOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome.SucceededOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome.TimedOutcome
import java.util.Locale

internal data class ViewerEventInstanceUI(
    val mediationName: String,
    val mediationNameVisibility: Int,
    val adNetworkName: String,
    val adNetworkNameVisibility: Int,
    val imageName: String,
    val statusText: String,
    @ColorRes val statusColor: Int,
    val latencyText: String,
    val ecpm: String,
) {
    companion object {

        fun from(
            instanceResult: TimedOutcome,
            mapping: MediationNetworkMapping,
        ) = instanceResult.run {
            // A succeeded outcome takes its names from its own mapping and network name and
            // ignores the mapping argument. A failed one takes its mediation name from the
            // argument.
            val (mediationName, adNetworkName) = when (this) {
                is SucceededOutcome -> this.mapping.name to networkName
                is FailedOutcome -> {
                    // Only failed X3M instances show a network. The instance name is looked up in
                    // the mapping's networks, and a name missing from it is shown as is. Any other
                    // mediation key gives null, which hides the field.
                    val adNetworkName = if (information.mediationKey == AdNetworkType.X3M) {
                        information.name.let { instanceName -> mapping.networks[instanceName] ?: instanceName }
                    } else null
                    mapping.name to adNetworkName
                }
            }

            ViewerEventInstanceUI(
                mediationName = mediationName.orEmpty(),
                mediationNameVisibility = if (mediationName.isNotEmpty()) View.VISIBLE else View.GONE,

                adNetworkName = adNetworkName.orEmpty(),
                adNetworkNameVisibility = if (adNetworkName.isNullOrEmpty()) View.GONE else View.VISIBLE,

                imageName = instanceResult.information.name,
                statusText = instanceResult.toStatusText(),
                statusColor = instanceResult.toStatusColor(),
                latencyText = instanceResult.latency.toString(),
                ecpm = "%3.2f".format(Locale.ENGLISH, instanceResult.information.ecpm)
            )
        }
    }
}
