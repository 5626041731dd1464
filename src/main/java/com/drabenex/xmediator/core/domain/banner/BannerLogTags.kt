/*
 * Private banner debug and viewability log categories, exposed through the Category.banner and
 * Category.viewability extension properties.
 */
package com.drabenex.xmediator.core.domain.banner

import com.drabenex.xmediator.core.utils.logging.Category

private val TAG = Category("BANNER-DEBUG")

private val VIEWABILITY_TAG = Category("VIEWABILITY")

internal val Category.Companion.banner: Category
    get() = TAG

internal val Category.Companion.viewability: Category
    get() = VIEWABILITY_TAG
