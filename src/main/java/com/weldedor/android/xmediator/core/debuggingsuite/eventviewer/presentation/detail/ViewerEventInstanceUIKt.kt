/*
 * Converts an instance outcome into the status label and the color resource shown in event detail
 * rows. Both functions branch on the outcome kind, and the label also branches on the error of a
 * failed outcome.
 */
@file:JvmName("ViewerEventInstanceUIKt")

package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

import androidx.annotation.ColorRes
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome

internal fun InstanceOutcome.toStatusText(): String {
    return when (this) {
        is InstanceOutcome.FailedOutcome -> when (error) {
            InstanceError.InitTimeout -> "Timeout"
            InstanceError.Timeout -> "Timeout"

            is InstanceError.InvalidConfiguration -> "Invalid configuration"
            InstanceError.ReinitializationUnsupported -> "Invalid configuration"

            InstanceError.InitializationFailed -> "No fill"
            is InstanceError.LoadFailed -> "No fill"
            InstanceError.Unexpected -> "No fill"

            InstanceError.InvalidClassname -> "Missing adapter"
            is InstanceError.Skipped -> "Skipped"
            InstanceError.UnsupportedType -> "Unsupported ad type"
        }

        is InstanceOutcome.SucceededOutcome -> "FILL"
        is InstanceOutcome.UnusedOutcome -> "UNUSED"
    }
}

/**
 * The color depends only on the outcome kind, so every failure label gets the same red.
 */
@ColorRes
internal fun InstanceOutcome.toStatusColor() = when (this) {
    is InstanceOutcome.FailedOutcome -> R.color.com_weldedor_color_red_chip_text
    is InstanceOutcome.SucceededOutcome -> R.color.com_weldedor_color_green_chip_text
    is InstanceOutcome.UnusedOutcome -> R.color.com_weldedor_color_dark_gray
}
