/*
 * Turns adapter information into an adapter status; the method is suspending, so an implementation
 * may do slow work.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterInformation
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus

interface AdapterStatusMapperService {
    suspend fun mapStatus(adapterInformation: AdapterInformation): AdapterStatus
}
