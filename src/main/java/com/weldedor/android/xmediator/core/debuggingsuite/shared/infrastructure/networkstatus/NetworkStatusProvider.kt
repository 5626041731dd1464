/*
 * Declares a suspending lookup that maps the given Partner list to a list of NetworkStatus values,
 * so callers must run it inside a coroutine.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus

@Suppress("unused") // Public API
internal interface NetworkStatusProvider {

    suspend fun provideFor(partnerIds: List<Partner>): List<NetworkStatus>

}
