/*
 * Contract for recording a download's lifecycle (start, progress, completion or failure) and
 * reading its current status.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

import java.io.File

interface StreamStatusListener {
    fun getStatus(): DownloadStatus
    fun reportStart(file: File)
    fun reportProgress(file: File, progress: DownloadStatus.Progress)
    fun reportComplete(result: DownloadStatus.Complete)
    fun reportFailure(error: DownloadStatus.Failure)
}
