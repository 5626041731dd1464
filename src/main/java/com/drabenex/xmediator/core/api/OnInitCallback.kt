package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.MediationResult

/** Receives the result of the SDK initialization. */
typealias OnInitCallback = (InitResult) -> Unit

/** Receives the results of the mediation networks' initialization. */
typealias OnDiscardedMediationCallback = (MediationResult) -> Unit
