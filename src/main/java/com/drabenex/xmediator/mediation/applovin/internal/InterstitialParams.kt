/*
 * Holds an InterstitialLoader in a data class compared by value.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal data class InterstitialParams(val interstitial: InterstitialLoader)
