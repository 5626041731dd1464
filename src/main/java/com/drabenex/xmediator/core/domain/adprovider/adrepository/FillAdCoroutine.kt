package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.AdRepositoryLogs

internal class FillAdCoroutine(
    private val repository: AdRepository3,
    private val adName: String,
) {
    /**
     * Update the schedule before refilling, so the refill already sees this ad moved to idle.
     */
    suspend operator fun invoke() {
        AdRepositoryLogs.logInfo(repository.responseTag) { describeFill(adName) }
        // A lazily scheduled ad is moved to idle with high priority before the buffer is refilled
        repository.filler.updateSchedule(adName)
        repository.refillBuffer()
    }

    companion object {
        private fun describeFill(adName: String?): String {
            return "fill ad $adName"
        }
    }
}
