/*
 * Display-ready model for one viewer event, holding line limits, visibility values, drawable and
 * string resource ids, and style values for rendering.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation

internal data class ViewerEventUI(
    val uuid: String?,
    val lifecycleId: String?,

    val placementId: String,
    val placementIdMaxLines: Int,

    val timestamp: Long,
    val drawableResId: Int,
    val nameResourceId: Int,

    val mediationName: String,
    val mediationNameVisibility: Int,

    val adNetworkName: String?,
    val adNetworkNameVisibility: Int,

    val style: Int,
    val chipBackground: Int
)
