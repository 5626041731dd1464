package com.weldedor.android.xmediator.core.debuggingsuite.privacy.view

import kotlinx.coroutines.CoroutineScope

// Collects the view model's networks consent flow into the activity's views.
internal class PrivacySettingsActivityObserveViewModelClosure2(
    private val activity: PrivacySettingsActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends while the flow emits. One NetworksConsentCollector handles every value of this
        // collection.
        activity.viewModel.networksConsent.collect(NetworksConsentCollector(activity))
    }
}
