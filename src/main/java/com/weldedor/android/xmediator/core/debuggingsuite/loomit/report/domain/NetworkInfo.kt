/*
 * Result of gathering adapter status: the SDK is not initialized, the gathering failed, or it
 * succeeded with lists of working and missing adapters.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus

sealed class NetworkInfo {
    object SdkNotInitialized : NetworkInfo()
    object Failed : NetworkInfo()
    internal class Success(
        val successAdapters: List<NetworkStatus.Successful>,
        val missingAdapters: List<NetworkStatus.MissingAdapter>
    ) : NetworkInfo() {
        fun hasNoAdapters() = successAdapters.isEmpty() && missingAdapters.isEmpty()
    }
}
