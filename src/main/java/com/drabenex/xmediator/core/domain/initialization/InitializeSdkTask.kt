/*
 * Wraps SDK start-up as a suspend function that takes a CoroutineScope, so it can be passed
 * anywhere that function type is expected. Calling it refreshes the settings first. Only after
 * that refresh returns does it start the init flow with the stored activity, settings and both
 * callbacks.
 */
package com.drabenex.xmediator.core.domain.initialization

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.di.DependencyContainer
import kotlinx.coroutines.CoroutineScope

internal class InitializeSdkTask(
    private val xMediatorInitializer: XMediatorInitializer,
    private val activity: Activity,
    private val initSettings: InitSettings,
    private val initCallback: (InitResult) -> Unit,
    private val mediationCallback: (MediationResult) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored, and run does all the work.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        DependencyContainer.settingsRefresher.refresh()

        xMediatorInitializer.startInitFlow(
            activity = activity,
            settings = initSettings,
            initCallback = initCallback,
            mediationCallback = mediationCallback,
        )
    }
}
