package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.AdRepositoryLogs

class FillAdCoroutine(
    private val repository: AdRepository,
    private val adName: String,
) {
    suspend operator fun invoke() {
        AdRepositoryLogs.logInfo(repository.name) { describeFill(adName) }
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
