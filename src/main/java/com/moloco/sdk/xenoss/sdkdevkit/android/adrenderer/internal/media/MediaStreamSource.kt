package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.DownloadStatus
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow

/**
 * Contract for a provider of media streams identified by a string id.
 */
interface MediaStreamSource {

    // Outcome of fetching media: either the resulting file or an error reason
    sealed class StreamState {
        /**
         * The only success case.
         */
        class FileState(val file: File) : StreamState()

        /**
         * Sealed, so an exhaustive when over StreamState must cover FileState and every error
         * object below; adding another error object makes such whens fail to compile until they
         * handle it.
         */
        sealed class ErrorState : StreamState() {
            /**
             * Each error is a stateless singleton with no message or cause, so callers can only
             * tell errors apart by type.
             */
            object Unspecified : ErrorState()
            object NoConnection : ErrorState()
            object Cancelled : ErrorState()
            object Expired : ErrorState()
            object Denied : ErrorState()
            object Corrupt : ErrorState()
            object NotFound : ErrorState()
            object Timeout : ErrorState()
            object Invalid : ErrorState()
            object Unsupported : ErrorState()
            object Offline : ErrorState()
            object Throttled : ErrorState()
            object Aborted : ErrorState()
            object Full : ErrorState()
            object Empty : ErrorState()
            object Locked : ErrorState()
            object Stale : ErrorState()
            object Removed : ErrorState()
        }
    }

    /* Core Access Part */

    // Fetches the media for the given id and reports the result
    suspend fun fetchState(id: String): StreamState

    // Current status of the stream for the given id
    fun getStream(id: String): DownloadStatus

    // Prepares the stream for the given id from the given url
    suspend fun prepareStream(id: String, url: String): DownloadStatus

    /*  Observable Part */
    // Status updates of the stream identified by id
    fun observeStream(id: String): Flow<DownloadStatus>

    /*  Lifecycle */
    fun getJob(): Job
}
