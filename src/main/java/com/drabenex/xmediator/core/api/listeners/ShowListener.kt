package com.drabenex.xmediator.core.api.listeners

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.ShowError

/**
 * onClicked and onImpression have empty defaults; implementers must supply only onShowed,
 * onFailedToShow and onDismissed.
 */
interface ShowListener {

    /**
     * Called when the show has successfully started.
     */
    fun onShowed()

    /**
     * Called when the show has failed.
     */
    fun onFailedToShow(error: ShowError)

    /**
     * Called when the show's ad has been clicked.
     */
    fun onClicked() {}

    /**
     * Show Ad impression data
     *
     * @param impressionData Data about the ad shown.
     */
    fun onImpression(impressionData: ImpressionData) {}

    /**
     * Called when show's ad has been dismissed by the user.
     */
    fun onDismissed()
}
