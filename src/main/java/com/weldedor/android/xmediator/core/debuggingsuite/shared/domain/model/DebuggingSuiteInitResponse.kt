/*
 * Groups the data returned when the debugging suite starts: the app key, A/B tests, networks and
 * mediators.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

data class DebuggingSuiteInitResponse(
    val appKey: String,
    val abTests: List<ABTest>,
    val networks: List<Network>,
    val mediators: List<Mediator>,
)
