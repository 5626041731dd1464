/*
 * Holds a BannerLoader in a data class compared by value.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal data class BannerParams(val banner: BannerLoader)
