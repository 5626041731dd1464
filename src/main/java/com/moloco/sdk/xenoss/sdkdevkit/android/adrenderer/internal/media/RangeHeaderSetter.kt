package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media

import com.moloco.sdk.internal.MolocoLogger
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders

/**
 * Helper class to add Range, If-Range and ETag headers to HTTP request. Used in chunked download.
 *
 * @param start The start byte for the chunk.
 * @param downloader The MediaDownloader instance.
 * @param end The upper bound for the chunk's end byte.
 * @param etag The ETag for the resource.
 */
internal class RangeHeaderSetter(
    private val start: Long,
    private val downloader: MediaDownloader,
    private val end: Int,
    private val etag: String?,
) : (HeadersBuilder) -> Unit {
    // Format: bytes=100-200
    fun addRangeHeaders(headers: HeadersBuilder) {

        // Takes the smaller of start plus chunkSize and the given bound. For example, start 1000,
        // chunkSize 500, bound 1200 gives "bytes=1000-1200".
        val end = minOf(start + downloader.config().chunkSize(), end.toLong())

        val rangeValue = "bytes=$start-$end"
        MolocoLogger.info(downloader.logTag(), "Adding ${HttpHeaders.Range} header: $rangeValue")
        headers.append(HttpHeaders.Range, rangeValue)

        // Under HTTP, If-Range asks for a full response instead of the partial range when the
        // resource no longer matches this ETag.
        if (etag != null) {
            MolocoLogger.info(downloader.logTag(), "Adding ${HttpHeaders.IfRange} header: $etag")
            headers.append(HttpHeaders.IfRange, etag)

            MolocoLogger.info(downloader.logTag(), "Adding ${HttpHeaders.ETag} header: $etag")
            headers.append(HttpHeaders.ETag, etag)
        }
    }

    /**
     * Lets an instance be passed wherever a header-building lambda is expected.
     */
    override fun invoke(headers: HeadersBuilder) {
        addRangeHeaders(headers)
    }
}
