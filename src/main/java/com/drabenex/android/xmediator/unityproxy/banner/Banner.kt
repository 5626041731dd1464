/*
 * Places a mediation banner view over a Unity activity's content and passes the banner's callbacks
 * to a UnityBannerListener. Each public call is posted to the main-thread executor. There it
 * updates the shared position state (position, x, y, hidden) and rebuilds the FrameLayout params.
 * create must run first: it builds the core banner with its view GONE, adds the view with
 * addContentView, and registers a root-view layout listener that reapplies the position when the
 * bounds change. Ad callbacks are converted to DTOs and delivered on the background executor, and
 * a successful load shows the view unless hide was called. destroy detaches the view, sets the
 * destroyed flag and releases the core banner.
 */
package com.drabenex.android.xmediator.unityproxy.banner

import android.app.Activity
import android.content.res.Resources
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drabenex.android.xmediator.unityproxy.dto.CustomPropertiesDto
import com.drabenex.android.xmediator.unityproxy.dto.ImpressionDataDto
import com.drabenex.android.xmediator.unityproxy.dto.LoadResultDto
import com.drabenex.android.xmediator.unityproxy.dto.toDto
import com.drabenex.android.xmediator.unityproxy.dto.toErrorDto
import com.drabenex.android.xmediator.unityproxy.dto.toInstancesDtoArray
import com.drabenex.android.xmediator.unityproxy.dto.toPrebidResultDto
import com.drabenex.android.xmediator.unityproxy.executors.BackgroundThreadExecutor
import com.drabenex.android.xmediator.unityproxy.executors.MainThreadExecutor
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.unityproxy.banner.ensureIsOnTop
import java.lang.ref.WeakReference
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Both executors are constructor parameters, so the caller chooses where UI work and callback
 * delivery run.
 */
class Banner(
    private val mainThreadExecutor: Executor = MainThreadExecutor,
    private val backgroundThreadExecutor: Executor = BackgroundThreadExecutor
) {

    /**
     * This is set only inside create's posted block. Every method that touches it assumes that
     * block has already run, otherwise the lateinit access throws.
     */
    private lateinit var banner: com.drabenex.xmediator.core.api.Banner
    /**
     * x and y are in dp and are used only when position is 2. getLayoutParams converts them to
     * pixels.
     */
    private var x: Int = 0
    private var y: Int = 0
    /**
     * Layout mode: 2 means explicit x/y, 1 means bottom-center, and any other value means
     * top-center.
     */
    private var position = 0
    /**
     * Set by hide and cleared by show and create. While it is true, layout changes do not
     * reposition the view and onLoaded does not show it.
     */
    private var hidden = false
    /**
     * It is never reset once destroy sets it. After that, show, hide, setPosition, setAdSpace and
     * destroy return early, and the layout listener does nothing.
     */
    private val destroyed = AtomicBoolean(false)
    /**
     * A weak reference, so the banner does not keep the activity alive. getSafeInsets and destroy
     * read it.
     */
    private lateinit var activityRef: WeakReference<Activity>

    // Keeps the banner on top and re-applies its layout when the root view bounds change
    private val layoutChangeListener = OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
        if (!destroyed.get()) {
            // This runs on every layout pass, even when the bounds are unchanged or the banner is
            // hidden.
            ensureIsOnTop()
            // The params are rebuilt only when one of the four bounds moved and the banner is not
            // hidden, so the insets are read again for the new geometry.
            if (!(left == oldLeft && right == oldRight && bottom == oldBottom && top == oldTop) && !hidden) {
                updatePosition()
            }
        }
    }

    /**
     * Anchored variant: it stores the given position and resets x/y to 0, so later calls to show()
     * without coordinates keep this anchor.
     */
    fun create(activity: Activity, placementId: String, size: Int, position: Int, global: Boolean, load: Boolean, bannerListener: UnityBannerListener) {
        runOnUiThread {
            this.position = position
            this.x = 0
            this.y = 0
            this.hidden = false
            // A new core banner replaces any earlier one. Its view starts GONE and becomes visible
            // only through show or a successful load.
            this.banner =
                com.drabenex.xmediator.core.api.Banner.create(
                    activity,
                    placementId,
                    size.mapToBannerSize(),
                    global,
                    load
                )
            banner.listener = BackgroundBannerListener(bannerListener)
            banner.view.visibility = View.GONE
            activityRef = WeakReference(activity)
            // activityRef must be assigned before this line, because getLayoutParams calls
            // getSafeInsets, which reads it.
            activity.addContentView(banner.view, getLayoutParams())
            activity.window.decorView.rootView.addOnLayoutChangeListener(layoutChangeListener)
        }
    }

    /**
     * Coordinate variant: it forces position 2, so x and y in dp become the banner's top-left
     * offsets.
     */
    fun create(activity: Activity, placementId: String, size: Int, x: Int, y: Int, global: Boolean, load: Boolean, bannerListener: UnityBannerListener) {
        runOnUiThread {
            this.position = 2
            this.x = x
            this.y = y
            this.hidden = false
            this.banner =
                com.drabenex.xmediator.core.api.Banner.create(
                    activity,
                    placementId,
                    size.mapToBannerSize(),
                    global,
                    load
                )
            banner.listener = BackgroundBannerListener(bannerListener)
            banner.view.visibility = View.GONE
            activityRef = WeakReference(activity)
            activity.addContentView(banner.view, getLayoutParams())
            activity.window.decorView.rootView.addOnLayoutChangeListener(layoutChangeListener)
        }
    }

    /**
     * Maps the Unity-side size code. Unknown codes, such as 5, fall back to Phone.
     */
    private fun Int.mapToBannerSize() = when (this) {
        0 -> com.drabenex.xmediator.core.api.Banner.Size.Phone
        1 -> com.drabenex.xmediator.core.api.Banner.Size.Tablet
        2 -> com.drabenex.xmediator.core.api.Banner.Size.Mrec
        else -> com.drabenex.xmediator.core.api.Banner.Size.Phone
    }

    /**
     * Null properties mean the core banner loads with its defaults.
     */
    fun load(customPropertiesDto: CustomPropertiesDto?) {
        runOnUiThread {
            if (customPropertiesDto != null) {
                banner.load(customPropertiesDto.toCustomProperties())
            } else {
                banner.load()
            }
        }
    }

    /**
     * Switches to coordinate mode and sets the layout params immediately, even while hidden,
     * because the params do not depend on visibility.
     */
    fun setPosition(x: Int, y: Int) {
        runOnUiThread {
            if (destroyed.get()) return@runOnUiThread
            this.position = 2
            this.x = x
            this.y = y
            updatePosition()
        }
    }

    /**
     * Passes the ad space string, which may be null, directly to the core banner.
     */
    fun setAdSpace(adSpace: String?) {
        runOnUiThread {
            if (destroyed.get()) return@runOnUiThread
            banner.adSpace = adSpace
        }
    }

    /**
     * Shows the banner again using the stored position and coordinates.
     */
    fun show() {
        runOnUiThread {
            if (destroyed.get()) return@runOnUiThread
            hidden = false
            banner.view.visibility = View.VISIBLE
            updatePosition()
        }
    }

    /**
     * Changes the anchor but keeps the stored x/y. If the new position is 2, those earlier
     * coordinates are used again.
     */
    fun show(position: Int) {
        runOnUiThread {
            if (destroyed.get()) return@runOnUiThread
            this.position = position
            hidden = false
            banner.view.visibility = View.VISIBLE
            updatePosition()
        }
    }

    fun show(x: Int, y: Int) {
        runOnUiThread {
            if (destroyed.get()) return@runOnUiThread
            this.position = 2
            this.x = x
            this.y = y
            hidden = false
            banner.view.visibility = View.VISIBLE
            updatePosition()
        }
    }

    /**
     * GONE removes the view from layout. The hidden flag also stops repositioning and the
     * automatic show in onLoaded.
     */
    fun hide() {
        runOnUiThread {
            if (destroyed.get()) return@runOnUiThread
            hidden = true
            banner.view.visibility = View.GONE
        }
    }

    /**
     * Removes the view from its parent and the listener from the decor view, then sets the flag
     * before releasing the core banner. Any later call to destroy is ignored.
     */
    fun destroy() {
        runOnUiThread {
            if (destroyed.get()) return@runOnUiThread
            val bannerView:View = banner.view
            val viewGroup = bannerView.parent as? ViewGroup
            viewGroup?.removeView(bannerView)
            activityRef.get()?.window?.decorView?.removeOnLayoutChangeListener(layoutChangeListener)
            destroyed.set(true)
            banner.destroy()
        }
    }

    private fun ensureIsOnTop() {
        banner.view.ensureIsOnTop()
    }

    private fun updatePosition() {
        banner.view.layoutParams = getLayoutParams()
    }

    /**
     * Builds wrap-content params whose margins come from the display-cutout safe insets, so the
     * banner stays clear of the cutout.
     */
    private fun getLayoutParams(): FrameLayout.LayoutParams {
        val insets: Insets = getSafeInsets()
        val params =
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        // Position 2 places the banner at explicit x/y coordinates (in dp), 1 at the bottom, anything else at the top
        if (position == 2) {
            params.gravity = Gravity.TOP or Gravity.LEFT
            val realX = toPx(x).toInt()
            val realY = toPx(y).toInt()
            // Coordinates are clamped to at least the inset. For example, at density 2.0, x = 10
            // dp gives 20 px; with a left safe inset of 80 px, the left margin becomes 80.
            params.leftMargin = if (realX < insets.left) insets.left else realX
            params.topMargin = if (realY < insets.top) insets.top else realY
            params.rightMargin = insets.right
            params.bottomMargin = insets.bottom
        } else {
            // In anchored modes, all four insets become margins and the banner is centered
            // horizontally.
            params.gravity = if (position == 1) Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL else Gravity.TOP or Gravity.CENTER_HORIZONTAL
            params.topMargin = insets.top
            params.leftMargin = insets.left
            params.rightMargin = insets.right
            params.bottomMargin = insets.bottom
        }
        return params
    }

    /**
     * Uses the system display metrics, not the activity's. For example, 50 dp at density 3.0 gives
     * 150 px, which the caller truncates to an Int.
     */
    private fun toPx(dps: Int): Float {
        val resources = Resources.getSystem()
        val metrics = resources.displayMetrics
        return dps * metrics.density
    }

    /**
     * Posts the block instead of running it inline. The caller returns before the block executes,
     * and blocks run in the order the executor provides.
     */
    private fun runOnUiThread(function: () -> Unit) {
        mainThreadExecutor.execute {
            function()
        }
    }

    private fun runOnBackgroundThread(function: () -> Unit) {
        backgroundThreadExecutor.execute {
            function()
        }
    }

    /**
     * Cutout insets exist only on API 28 and above. On older devices, or when there is no
     * activity, window or cutout, all four values stay 0.
     */
    private fun getSafeInsets(): Insets {
        val insets = Insets()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activityRef.get()?.window?.decorView?.rootWindowInsets?.displayCutout?.let {
                insets.top = it.safeInsetTop
                insets.left = it.safeInsetLeft
                insets.bottom = it.safeInsetBottom
                insets.right = it.safeInsetRight
            }
        }
        return insets
    }

    /**
     * Mutable, so getSafeInsets can fill it one field at a time when a cutout is present.
     */
    private data class Insets(var top: Int = 0, var bottom: Int = 0, var left: Int = 0, var right: Int = 0)

    /**
     * An inner class, so callbacks can read hidden and position and call show. Each callback
     * converts the core entities to DTOs and forwards them on the background executor.
     */
    inner class BackgroundBannerListener(private val listener: UnityBannerListener) : com.drabenex.xmediator.core.api.Banner.Listener {

        override fun onNetworkImpression(loadResult: LoadResult) {
            runOnBackgroundThread {
                listener.onNetworkImpression(loadResult.toInstancesDtoArray(), loadResult.extras)
            }
        }

        override fun onImpression(impressionData: ImpressionData) {
            runOnBackgroundThread {
                listener.onImpression(ImpressionDataDto.from(impressionData))
            }
        }

        override fun onPrebiddingFinished(result: PrebiddingResults) {
            runOnBackgroundThread {
                // Each prebid result is converted on its own, and the results are passed as an
                // array.
                listener.onPrebiddingFinished(result.results.map { it.toPrebidResultDto() }.toTypedArray())
            }
        }

        override fun onLoaded(loadResult: LoadResult) {
            runOnBackgroundThread {
                // A load shows the view at the stored position unless hide was called. show posts
                // back to the UI thread, so the view may become visible only after the listener
                // has received onLoaded.
                if (!hidden) {
                    show(position)
                }
                listener.onLoaded(LoadResultDto.from(loadResult), loadResult.extras)
            }
        }

        override fun onFailedToLoad(loadError: LoadError, result: LoadResult?) {
            runOnBackgroundThread {
                // The load result may be null, in which case null is passed in place of a DTO.
                listener.onFailedToLoad(
                    loadError.toErrorDto(),
                    result?.let { LoadResultDto.from(it) }
                )
            }
        }

        override fun onFailedToShow(showError: ShowError) {
            runOnBackgroundThread {
                listener.onFailedToShow(showError.toDto())
            }
        }

        override fun onShowed() {
            runOnBackgroundThread {
                listener.onShowed()
            }
        }

        override fun onClicked() {
            runOnBackgroundThread {
                listener.onClicked()
            }
        }

        override fun onDismissed() {
            runOnBackgroundThread {
                listener.onDismissed()
            }
        }
    }

    companion object
}
