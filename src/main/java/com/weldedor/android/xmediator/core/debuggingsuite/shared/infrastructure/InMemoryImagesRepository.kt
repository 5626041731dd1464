/*
 * A process-wide bitmap cache keyed by URL. The concurrent map lets get and save run from any
 * thread, and there is no eviction, so a repeated save replaces the earlier bitmap.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import android.graphics.Bitmap

import java.util.concurrent.ConcurrentHashMap

object InMemoryImagesRepository {
    private val imagesByUrl = ConcurrentHashMap<String, Bitmap>()

    fun get(url: String): Bitmap? = imagesByUrl[url]

    fun save(url: String, bitmap: Bitmap) {
        imagesByUrl[url] = bitmap
    }
}
