/*
 * Models a media download's state as one of three outcomes: finished with a file, failed with a
 * stream error state, or in progress with byte counts.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaStreamSource

import java.io.File

sealed class DownloadStatus {
    data class Complete(val file: File) : DownloadStatus()
    data class Failure(val failure: MediaStreamSource.StreamState.ErrorState) : DownloadStatus()
    data class InProgress(val file: File, val progress: Progress) : DownloadStatus()
    /**
     * Not itself a status. It is carried inside InProgress, and both counts are 0 right after a
     * start is reported.
     */
    data class Progress(val bytesDownloaded: Long, val totalBytes: Long)
}
