package com.drabenex.xmediator.core.domain.adprovider.adrepository

/**
 * Runs against the owning repository and is called like a suspend function.
 */
internal class PopulateCacheLambda(private val owner: AdRepository3) {

    // Seeds the cache entries once, then refills the buffer.
    suspend operator fun invoke() {
        // The fill is scheduled before refillBuffer runs.
        owner.filler.scheduleCacheFill()
        owner.refillBuffer()
    }
}
