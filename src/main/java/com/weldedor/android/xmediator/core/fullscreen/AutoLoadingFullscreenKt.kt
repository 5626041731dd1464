/*
 * Logging category used for auto-loading ad messages.
 */
package com.weldedor.android.xmediator.core.fullscreen

import com.drabenex.xmediator.core.utils.logging.Category

val Category.Companion.autoloadingAd: Category
    get() = Category("SI-AUTOLOADING-AD")
