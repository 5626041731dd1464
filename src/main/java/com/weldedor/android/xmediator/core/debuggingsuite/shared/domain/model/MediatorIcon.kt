/*
 * Maps each mediator to a drawable; NONE and FAIRBID share the image-not-supported drawable.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

import androidx.annotation.DrawableRes
import com.drabenex.xmediator.core.R

/**
 * resourceName holds a drawable resource id, an Int.
 */
enum class MediatorIcon(@DrawableRes val resourceName: Int) {
    NONE(R.drawable.com_weldedor_drawable_baseline_image_not_supported),
    ADMOB(R.drawable.com_weldedor_drawable_mediator_admob),
    FAIRBID(R.drawable.com_weldedor_drawable_baseline_image_not_supported),
    MAX(R.drawable.com_weldedor_drawable_mediator_max),
    X3M(R.drawable.com_weldedor_drawable_mediator_x3m),
    LEVELPLAY(R.drawable.com_weldedor_drawable_mediator_levelplay),
}
