/*
 * Defines the two logging categories of the Google adapters and exposes them as Category companion
 * extensions.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.utils.logging.Category

internal object Categories {
    val mainCategory = Category("NW-GOOGLEADS")
    val bidderCategory = Category("NW-ADMOB-BIDDING")
}

internal val Category.Companion.googleAds: Category get() = Categories.mainCategory

internal val Category.Companion.GoogleAdMob: Category get() = Categories.bidderCategory
