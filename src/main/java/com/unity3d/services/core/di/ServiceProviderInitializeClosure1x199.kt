/*
 * Stateless singleton factory with no registry lookups; each invoke constructs a separate
 * DownloadPriorityQueue.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.work.DownloadPriorityQueue

/**
 * A factory of [DownloadPriorityQueue].
 *
 * @see [com.unity3d.ads.core.domain.work.DownloadPriorityQueue]
 */
internal object ServiceProviderInitializeClosure1x199 : (() -> DownloadPriorityQueue) {

    override fun invoke(): DownloadPriorityQueue {
        return DownloadPriorityQueue()
    }
}
