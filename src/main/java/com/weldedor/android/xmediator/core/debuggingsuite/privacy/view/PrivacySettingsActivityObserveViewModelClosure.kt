package com.weldedor.android.xmediator.core.debuggingsuite.privacy.view

import kotlinx.coroutines.CoroutineScope

// Collects the view model's consent flow into the activity's views.
internal class PrivacySettingsActivityObserveViewModelClosure(
    private val activity: PrivacySettingsActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends while the flow emits, and one collector handles every value.
        activity.viewModel.consent.collect(ConsentCollector(activity))
    }
}
