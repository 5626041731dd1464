/*
 * Keeps mediators in an in-memory list. save appends without checking for an existing id, so
 * duplicates are kept, and exists matches if any entry has the id.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Mediator
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.MediationRepository

class InMemoryMediationRepository : MediationRepository {
    private val mediators = ArrayList<Mediator>()

    override fun exists(id: String): Boolean = mediators.any { it.id == id }

    /**
     * Returns a new list sorted by name, in which ties keep their insertion order.
     */
    override fun getList(): List<Mediator> = mediators.sortedBy { it.name }.toList()

    override fun save(mediator: Mediator) {
        mediators.add(mediator)
    }
}
