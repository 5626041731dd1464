/*
 * Holds the ready-to-bind data for the two row kinds of the event detail list; the sealed
 * interface lets the adapter switch on them with no else branch.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes

/** A row of the event detail screen: the placement header or one event of its history. */
sealed interface EventDetailUI

/**
 * The visibility fields hold View visibility constants and go straight to setVisibility; chipText,
 * chipStyle and chipBackground are resource ids.
 */
internal data class EventDetailHeaderUI(
    val uuid: String?,
    val lifecycleId: String?,
    @DrawableRes val adTypeIcon: Int,
    val placementId: String,
    val time: Long,
    @StringRes val chipText: Int,
    val mediationName: String?,
    val mediationNameVisibility: Int,
    val adNetwork: String?,
    val adNetworkVisibility: Int,
    @StyleRes val chipStyle: Int,
    @DrawableRes val chipBackground: Int,
) : EventDetailUI

/**
 * line is the number shown beside the event, and each entry in instances becomes one nested view.
 */
internal data class EventDetailHistoryUI(
    val line: Int,
    val status: String,
    val instances: List<ViewerEventInstanceUI>,
    val topSpaceVisibility: Int,
    @DrawableRes val backgroundItem: Int,
    val bottomIconVisibility: Int,
    val showLine: Boolean,
) : EventDetailUI
