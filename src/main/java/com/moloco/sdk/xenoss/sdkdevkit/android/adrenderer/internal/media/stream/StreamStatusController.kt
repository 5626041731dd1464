package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

import java.io.File

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class StreamStatusController(initialStatus: DownloadStatus) : StreamStatusListener {
    private var status = initialStatus

    private var onProgress: ((File, DownloadStatus.Progress) -> Unit)? = null
    private var onStart: ((File) -> Unit)? = null
    private var onComplete: ((DownloadStatus.Complete) -> Unit)? = null
    private var onFailure: ((DownloadStatus.Failure) -> Unit)? = null

    // Forwards every reported status change to the flow's collectors while it is active.
    val statusFlow: Flow<DownloadStatus> = callbackFlow {
        onStart = { file ->
            trySend(
                DownloadStatus.InProgress(
                    file,
                    DownloadStatus.Progress(
                        0,
                        0
                    )
                )
            )
        }
        onProgress = { file, progressEvent ->
            trySend(DownloadStatus.InProgress(file, progressEvent))
        }
        onComplete = {
            trySend(it)
        }
        onFailure = {
            trySend(it)
        }
        awaitClose {
            onStart = null
            onProgress = null
            onComplete = null
            onFailure = null
        }
    }

    override fun getStatus(): DownloadStatus = status

    override fun reportStart(file: File) {
        status =
            DownloadStatus.InProgress(file, DownloadStatus.Progress(0, 0))
        onStart?.invoke(file)
    }

    override fun reportProgress(file: File, progress: DownloadStatus.Progress) {
        status = DownloadStatus.InProgress(file, progress)
        onProgress?.invoke(file, progress)
    }

    override fun reportComplete(result: DownloadStatus.Complete) {
        status = result
        onComplete?.invoke(result)
    }

    override fun reportFailure(error: DownloadStatus.Failure) {
        status = error
        onFailure?.invoke(error)
    }
}
