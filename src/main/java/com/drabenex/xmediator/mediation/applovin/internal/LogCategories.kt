/*
 * Defines the shared logging categories that tag this adapter's messages by network and purpose.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.utils.logging.Category

internal object LogCategories {
	val applovinCategory: Category = Category("NW-APPLOVIN")
	val maxCategory = Category("NW-MAX")
	val maxWCategory = Category("NW-MAX-W")
	val maxDebugCategory = Category("NW-MAX-DEBUG")
	val maxPobCategory = Category("NW-MAX-POB")
}

/**
 * Companion extensions let callers write Category.applovinCategory. Only three categories get one,
 * and maxCategory and maxDebugCategory have none.
 */
internal val Category.Companion.applovinCategory: Category get() = LogCategories.applovinCategory

internal val Category.Companion.maxWCategory: Category get() = LogCategories.maxWCategory

internal val Category.Companion.maxPobCategory: Category get() = LogCategories.maxPobCategory

