/*
 * Listener contract for interstitial lifecycle events: ready, displayed, clicked, closed, or
 * failed to show with an optional message.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain

interface PrebidMobileAdEvent {
    fun onInterstitialClicked()
    fun onInterstitialClosed()
    fun onInterstitialDisplayed()
    fun onInterstitialFailedToShow(msg: String?)
    fun onInterstitialReadyForDisplay()
}
