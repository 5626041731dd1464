/*
 * A closed set of initialization states, with SDK-level states beside the general ones; as data
 * objects, each compares by identity and prints its own name.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

sealed interface InitializationStatus {
    data object Failed : InitializationStatus

    data object Initializing : InitializationStatus

    data object SdkFailed : InitializationStatus

    data object SdkNotInitialized : InitializationStatus

    data object SdkSucceeded : InitializationStatus

    data object Succeeded : InitializationStatus
}
