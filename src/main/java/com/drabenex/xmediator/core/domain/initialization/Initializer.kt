/*
 * Contract for starting the SDK. initialize takes the activity, app key and settings, and reports
 * through separate callbacks for the init result and for mediation results. status exposes the
 * current stage.
 */
package com.drabenex.xmediator.core.domain.initialization

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.domain.initialization.entities.InitStatus

interface Initializer {
    val status: InitStatus

    fun initialize(
        activity: Activity,
        appKey: String,
        initSettings: InitSettings,
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit
    )
}
