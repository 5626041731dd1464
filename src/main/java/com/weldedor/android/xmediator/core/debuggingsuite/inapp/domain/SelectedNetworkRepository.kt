/*
 * Holds the selected network: set from a successful status only, its name read once or as a flow,
 * or cleared.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import kotlinx.coroutines.flow.Flow

interface SelectedNetworkRepository {
  suspend fun update(status: NetworkStatus.Successful)

  suspend fun readNetworkName(): String?

  suspend fun readNetworkNameAsFlow(): Flow<String?>

  suspend fun clearSelectedNetwork()
}
