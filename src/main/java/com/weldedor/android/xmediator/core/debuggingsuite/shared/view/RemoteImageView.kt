/*
 * Image view that loads a bitmap from a URL through the image downloader and sets it on the main
 * dispatcher. Each setImageUrl cancels the previous load before starting a new one, so results
 * from an older URL stop reaching the view. Detaching from the window, cancelPendingJobs and
 * onViewRecycled all cancel the current load in the same way.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.ImageDownloader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RemoteImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ImageView(context, attrs, defStyleAttr, defStyleRes) {

    private val imageDownloader: ImageDownloader = DependencyContainer.imageDownloader

    private val scope = CoroutineScope(CoroutineDispatchers().main)
    private var pendingJob: Job? = null

    init {
        // Cancelling on detach stops a download that finishes later from setting a bitmap on a
        // view no longer in the window.
        addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // do nothing
            }

            override fun onViewDetachedFromWindow(v: View) {
                cancelPendingJobs()
            }
        })
    }

    internal fun cancelPendingJobs() {
        pendingJob?.cancel()
        pendingJob = null
    }

    /**
     * Public counterpart of the internal cancelPendingJobs, doing the same cancel and reset.
     */
    fun onViewRecycled() {
        pendingJob?.cancel()
        pendingJob = null
    }

    fun setImageUrl(url: String) {
        pendingJob?.cancel()
        pendingJob = null

        // Cleared first so the previous image does not stay visible while the new one loads.
        setImageDrawable(null)

        pendingJob = scope.launch {
            // Each emitted bitmap replaces the last one shown; a null emission shows the
            // not-supported placeholder instead.
            imageDownloader.getImage(url).collect { bitmap ->
                if (bitmap != null) {
                    setImageBitmap(bitmap)
                } else {
                    setImageResource(R.drawable.com_weldedor_drawable_baseline_image_not_supported)
                }
            }
        }
    }
}
