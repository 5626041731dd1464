/*
 * Exposes the debugging suite repository's initialization status as one action.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository

internal class GetInitializationStatus(
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
) {
    /**
     * Returns the repository's result unchanged.
     */
    fun execute() = debuggingSuiteRepository.getInitializationStatus()
}
