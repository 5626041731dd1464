/*
 * Stores partners through save and exposes them as partners, the list that TestingToolsService
 * matches tools against.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain

import com.drabenex.xmediator.core.domain.initialization.entities.Partner

internal interface X3MNetworkRepository {

    val partners: List<Partner>

    fun save(partners: List<Partner>)

}
