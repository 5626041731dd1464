package com.drabenex.xmediator.core.domain.initialization

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.di.DependencyContainer

class InitializeSdkTask(
    private val initializer: XMediatorInitializer,
    private val activity: Activity,
    private val settings: InitSettings,
    private val onSuccess: (InitResult) -> Unit,
    private val onError: (InitResult) -> Unit,
) {
    suspend fun run() {
        DependencyContainer.settingsProvider.initializeSettings()

        initializer.startInitFlow(
            activity = activity,
            settings = settings,
            onSuccess = onSuccess,
            onError = onError,
        )
    }
}
