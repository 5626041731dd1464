/*
 * Holds the latest download status and broadcasts each reported change to every active collector
 * of statusFlow. Each report method first overwrites the stored status and then pushes the same
 * value to the registered channels. As a result, getStatus reflects the newest report even with no
 * collectors. A new collector receives only changes reported after it starts collecting, not the
 * current status.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

import java.io.File
import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class StreamStatusController(initialStatus: DownloadStatus) : StreamStatusListener {
    private var status = initialStatus

    /**
     * Copy-on-write, so a report iterates a snapshot while collectors join or leave. trySend never
     * suspends the reporter, and a channel that cannot accept the value misses it.
     */
    private val collectors = CopyOnWriteArraySet<SendChannel<DownloadStatus>>()

    private val onProgress: (File, DownloadStatus.Progress) -> Unit = { file, progressEvent ->
        collectors.forEach { it.trySend(DownloadStatus.InProgress(file, progressEvent)) }
    }
    /**
     * A start is broadcast as InProgress with zero downloaded and zero total bytes, matching what
     * reportStart stores.
     */
    private val onStart: (File) -> Unit = { file ->
        collectors.forEach {
            it.trySend(
                DownloadStatus.InProgress(
                    file,
                    DownloadStatus.Progress(
                        0,
                        0
                    )
                )
            )
        }
    }
    private val onComplete: (DownloadStatus.Complete) -> Unit = { result ->
        collectors.forEach { it.trySend(result) }
    }
    private val onFailure: (DownloadStatus.Failure) -> Unit = { error ->
        collectors.forEach { it.trySend(error) }
    }

    // Forwards every reported status change to the flow's collectors while it is active.
    val statusFlow: Flow<DownloadStatus> = callbackFlow {
        collectors.add(this)
        awaitClose {
            // Runs when the collector cancels or the flow closes, so later reports stop reaching
            // this channel.
            collectors.remove(this)
        }
    }

    override fun getStatus(): DownloadStatus = status

    override fun reportStart(file: File) {
        status =
            DownloadStatus.InProgress(file, DownloadStatus.Progress(0, 0))
        onStart(file)
    }

    override fun reportProgress(file: File, progress: DownloadStatus.Progress) {
        status = DownloadStatus.InProgress(file, progress)
        onProgress(file, progress)
    }

    override fun reportComplete(result: DownloadStatus.Complete) {
        status = result
        onComplete(result)
    }

    override fun reportFailure(error: DownloadStatus.Failure) {
        status = error
        onFailure(error)
    }
}
