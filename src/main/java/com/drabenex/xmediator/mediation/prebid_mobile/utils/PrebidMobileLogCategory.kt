/*
 * Creates the NW-PBM logging category once and exposes it as Category.prebidMobile.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val prebidMobileCategory = Category("NW-PBM")

internal val Category.Companion.prebidMobile: Category get() = prebidMobileCategory
