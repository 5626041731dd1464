/*
 * Downloads an image over HTTP with OkHttp, decodes it into a Bitmap and hands it back as a Flow.
 * A cached bitmap is returned at once. Otherwise callers asking for the same URL reuse one shared
 * download flow from an in-flight map. Once a non-null bitmap arrives, it is saved to the cache
 * and its map entry is dropped, so later calls are served from the cache.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.ImageDownloader
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

internal class OkHttpImageDownloader(
    private val okHttpClient: OkHttpClient,
    private val cache: InMemoryImagesRepository,
    private val ioDispatcher: CoroutineContext = CoroutineDispatchers().io
) : ImageDownloader {

    /**
     * Keyed by URL; getOrPut on this concurrent map lets callers of the same URL reuse the
     * existing shared flow rather than issue another request.
     */
    private val inFlightDownloads = ConcurrentHashMap<String, Flow<Bitmap?>>()
    /**
     * Runs the shared downloads and their cache-saving collectors on the IO context, independent
     * of whoever collects the returned flow.
     */
    private val scope = CoroutineScope(ioDispatcher)

    override fun getImage(url: String): Flow<Bitmap?> {
        cache.get(url)?.let { return flowOf(it) }

        // The download is shared eagerly with replay 1, so it starts immediately and a collector
        // arriving late still gets the bitmap; an exception ends the flow with no emission.
        return inFlightDownloads.getOrPut(url) {
            flow {
                val request = Request.Builder().url(url).build()
                // execute() blocks, which is why the flow is moved to ioDispatcher; a
                // non-successful response yields null.
                val bitmap = okHttpClient.newCall(request).execute().run {
                    if (isSuccessful)
                        body!!.bytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                    else null
                }
                // Emits exactly once, with null when the response failed or BitmapFactory could
                // not decode the bytes.
                emit(bitmap)
            }
                .flowOn(ioDispatcher)
                .catch { }
                .shareIn(scope, SharingStarted.Eagerly, replay = 1)
                .also { sharedFlow ->
                    // Cache the downloaded bitmap and drop the in-flight entry once it arrives
                    scope.launch {
                        sharedFlow.collect { bitmap ->
                            if (bitmap != null) {
                                cache.save(url, bitmap)
                                // The entry is removed only after the bitmap is cached, so the
                                // next getImage for this URL hits the cache check first.
                                inFlightDownloads.remove(url)
                            }
                        }
                    }
                }
        }
    }

    override fun getImageDrawable(
        url: String,
        context: Context
    ): Flow<BitmapDrawable?> =
        bitmapToDrawableFlow(getImage(url), context)

    /**
     * Maps each bitmap to a BitmapDrawable built with the context's resources; null passes through
     * as null.
     */
    fun bitmapToDrawableFlow(bitmapFlow: Flow<Bitmap?>, context: Context): Flow<BitmapDrawable?> =
        bitmapFlow.map { bitmap -> bitmap?.let { BitmapDrawable(context.resources, it) } }

}
