/*
 * Maps stored viewer events into list-row and detail-screen UI models for the event viewer. `toUI`
 * makes one row per event and uses the first successful instance for the mediation and network
 * names. `toDetails` expands each placement into a header built from its most recent event,
 * followed by one history row per event, each carrying its instance rows. Both share the private
 * helpers for the type label, chip style and ad type icon, and only `toDetails` calls the mapping
 * service, once for each timed instance outcome.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome.TimedOutcome
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingService
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.PlacementDetails
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.ViewerEventUI

/**
 * The mapper holds no state besides the mapping service, so one instance can map any number of
 * lists.
 */
@Suppress("MagicNumber")
internal class ViewerEventMapper(private val networkMappingService: MediationNetworkMappingService) {

    /**
     * The output keeps the input order and size. An event with no load result or no successful
     * instance shows neither a mediation name nor a network name.
     */
    fun toUI(events: List<ViewerEvent>): List<ViewerEventUI> =
        events.map { event ->
            val (chipStyle, chipBackground) = getTypeChipStyle(event.type)

            val mediation = event.loadResult?.firstSuccess?.run {
                mapping.name to networkName
            }

            ViewerEventUI(
                uuid = event.uuid,
                lifecycleId = event.lifecycleId,
                placementId = event.placementId,
                placementIdMaxLines = 1,
                timestamp = event.timestamp,
                drawableResId = event.adType.getIcon(),
                nameResourceId = getTypeNameRes(event.type),
                mediationName = mediation?.first.orEmpty(),
                mediationNameVisibility = if (mediation?.first != null) View.VISIBLE else View.GONE,
                adNetworkName = mediation?.second,
                adNetworkNameVisibility = if (mediation?.second != null) View.VISIBLE else View.GONE,
                style = chipStyle,
                chipBackground = chipBackground
            )
        }

    fun toDetails(
        list: List<PlacementDetails>,
    ) = EventDetailsUI(list.flatMap { placementDetails ->
        placementDetails.run {
            val placementHistory = events.mapIndexed { index, event ->
                val rightLine = events.size - (index)
                EventDetailHistoryUI(
                    line = rightLine,
                    status = event.type.name,
                    instances = event.loadResult?.instances?.filterIsInstance<TimedOutcome>()
                        ?.map { ViewerEventInstanceUI.from(it, networkMappingService.getMediationNetworkMapping(it.information.mediationKey)) }
                        .orEmpty(),
                    topSpaceVisibility = if (index == 0) View.VISIBLE else View.GONE,
                    backgroundItem = if (rightLine == 1) R.drawable.com_weldedor_drawable_background_event_rounded_white_bottom else R.drawable.com_weldedor_drawable_background_event_white,
                    bottomIconVisibility = if (rightLine == 1) View.VISIBLE else View.GONE,
                    showLine = rightLine != 1
                )
            }
            // The header chip, icon and time come from mostRecentEvent, while the names come from
            // the placement itself. A placement with no events yields the header alone.
            val (chipStyle, chipBackground) = getTypeChipStyle(mostRecentEvent.type)
            val header = EventDetailHeaderUI(
                uuid = uuid,
                lifecycleId = lifecycleId,
                adTypeIcon = mostRecentEvent.adType.getIcon(),
                placementId = placementId,
                time = mostRecentEvent.timestamp,
                chipText = getTypeNameRes(mostRecentEvent.type),
                mediationName = mediationName,
                mediationNameVisibility = if (mediationName != null) View.VISIBLE else View.GONE,
                adNetwork = adNetworkName,
                adNetworkVisibility = if (adNetworkName != null) View.VISIBLE else View.GONE,
                chipStyle = chipStyle,
                chipBackground = chipBackground
            )
            listOf(header) + placementHistory
        }
    })

    /**
     * AdReceivedFromBuffer shares the matched request label and StartedBuffering shares the
     * loading label, so each of those pairs reads the same on screen.
     */
    @StringRes
    private fun getTypeNameRes(type: ViewerEvent.Type) = when (type) {
        ViewerEvent.Type.Created -> R.string.com_weldedor_string_event_type_created
        ViewerEvent.Type.MatchedRequest -> R.string.com_weldedor_string_event_type_matched_request
        ViewerEvent.Type.Impression -> R.string.com_weldedor_string_event_type_impression
        ViewerEvent.Type.Clicked -> R.string.com_weldedor_string_event_type_clicked
        ViewerEvent.Type.AdReceivedFromBuffer -> R.string.com_weldedor_string_event_type_matched_request
        ViewerEvent.Type.EarnedReward -> R.string.com_weldedor_string_event_type_earned_reward
        ViewerEvent.Type.StartedBuffering -> R.string.com_weldedor_string_event_type_loading
        ViewerEvent.Type.Loading -> R.string.com_weldedor_string_event_type_loading
        ViewerEvent.Type.UnmatchedRequest -> R.string.com_weldedor_string_event_type_unmatched_request
        ViewerEvent.Type.FailedRequest -> R.string.com_weldedor_string_event_type_failed_request
        ViewerEvent.Type.ImpressionError -> R.string.com_weldedor_string_event_type_impression_error
        ViewerEvent.Type.Closed -> R.string.com_weldedor_string_event_type_closed
        ViewerEvent.Type.Destroyed -> R.string.com_weldedor_string_event_type_destroyed
    }

    // Text style and background drawable of the event type chip
    private fun getTypeChipStyle(type: ViewerEvent.Type) = when (type) {
        // Each type falls into one of four color groups, and the same style and background pair is
        // used by both the list row and the detail header.
        ViewerEvent.Type.Created,
        ViewerEvent.Type.MatchedRequest,
        ViewerEvent.Type.Impression,
        ViewerEvent.Type.Clicked,
        ViewerEvent.Type.AdReceivedFromBuffer,
        ViewerEvent.Type.EarnedReward -> R.style.DebuggingSuiteTheme_Text_Chip_Green to R.drawable.com_weldedor_drawable_chip_background_green

        // The two loading types are the only yellow ones, and they also share one label.
        ViewerEvent.Type.StartedBuffering,
        ViewerEvent.Type.Loading -> R.style.DebuggingSuiteTheme_Text_Chip_Yellow to R.drawable.com_weldedor_drawable_chip_background_yellow

        ViewerEvent.Type.FailedRequest,
        ViewerEvent.Type.UnmatchedRequest,
        ViewerEvent.Type.ImpressionError -> R.style.DebuggingSuiteTheme_Text_Chip_Red to R.drawable.com_weldedor_drawable_chip_background_red

        ViewerEvent.Type.Closed,
        ViewerEvent.Type.Destroyed -> R.style.DebuggingSuiteTheme_Text_Chip_Gray to R.drawable.com_weldedor_drawable_chip_background_gray
    }

    /**
     * Banner and rewarded each have their own icon, while APP_OPEN reuses the interstitial icon.
     */
    @DrawableRes
    private fun AdType.getIcon() = when (this) {
        AdType.BANNER -> R.drawable.com_weldedor_drawable_icon_ad_type_ban
        AdType.APP_OPEN -> R.drawable.com_weldedor_drawable_icon_ad_type_itt
        AdType.INTERSTITIAL -> R.drawable.com_weldedor_drawable_icon_ad_type_itt
        AdType.REWARDED -> R.drawable.com_weldedor_drawable_icon_ad_type_rew
    }
}
