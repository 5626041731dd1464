/*
 * Timings and any show error of one fullscreen show; only timeToShow is required.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import com.drabenex.xmediator.core.api.entities.ShowError

data class ShowDetails(
    val timeToShow: Long,
    val timeToClose: Long? = null,
    val timeToLoad: Long? = null,
    val showError: ShowError? = null,
)
