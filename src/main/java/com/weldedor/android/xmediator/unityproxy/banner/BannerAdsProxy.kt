/*
 * Places and controls banner views for the game engine, using integer codes for size and position.
 * Every public call posts its work to the main-thread executor and returns at once. create
 * registers the banner, adds its view to the activity's content hidden, and stores the activity
 * weakly so later layout calls can read display-cutout insets from it. Positioning and show calls
 * rebuild FrameLayout params from those insets and make the view visible, hide sets it GONE, and
 * calls for a placement whose view is absent do nothing.
 */
package com.weldedor.android.xmediator.unityproxy.banner

import android.app.Activity
import android.content.res.Resources
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.drabenex.android.xmediator.unityproxy.executors.BackgroundThreadExecutor
import com.drabenex.android.xmediator.unityproxy.executors.MainThreadExecutor
import com.drabenex.xmediator.core.api.Banner
import com.weldedor.android.xmediator.core.api.XMediatorAds

import java.lang.ref.WeakReference
import java.util.concurrent.Executor

public object BannerAdsProxy {
    /**
     * Integer size codes from the engine side, and mapToBannerSize turns any other value into
     * Phone.
     */
    private const val SIZE_PHONE = 0
    private const val SIZE_TABLET = 1
    private const val SIZE_MREC = 2

    /**
     * Only POSITION_BOTTOM is tested, so every other value, including POSITION_TOP, places the
     * banner at the top.
     */
    private const val POSITION_TOP = 0
    private const val POSITION_BOTTOM = 1

    /**
     * Mutable so getSafeInsets can fill it in place, and it stays all zero when no cutout is
     * found.
     */
    private data class Insets(var top: Int = 0, var bottom: Int = 0, var left: Int = 0, var right: Int = 0)

    private var mainThreadExecutor: Executor = MainThreadExecutor
    private var backgroundThreadExecutor: Executor = BackgroundThreadExecutor

    /**
     * Set only by create and read by getSafeInsets, so a position or show call made before any
     * create throws because the lateinit is uninitialized.
     */
    private lateinit var activityRef: WeakReference<Activity>

    @JvmStatic
    public fun addListener(listener: UnityBannerAdsListener) {
        // Each call registers a new wrapper, so the same listener added twice is wrapped twice.
        runAsyncOnMainThread {
            XMediatorAds.banner.addListener(
                BannerAdsBackgroundListener(
                    listener,
                    backgroundThreadExecutor
                )
            )
        }
    }

    @JvmStatic
    public fun load(placementId: String) {
        runAsyncOnMainThread {
            XMediatorAds.banner.load(placementId)
        }
    }

    @JvmStatic
    public fun create(activity: Activity, placementId: String, size: Int, position: Int) {
        runAsyncOnMainThread {
            // The most recent create wins, and insets for every placement are read from this
            // activity.
            activityRef = WeakReference(activity)
            XMediatorAds.banner.run {
                create(placementId, mapToBannerSize(size))
                // The view is attached hidden, so a show or setPosition call is needed before it
                // appears.
                attachBanner(activity, placementId, position)
            }
        }
    }

    @JvmStatic
    public fun create(activity: Activity, placementId: String, size: Int, x: Int, y: Int) {
        runAsyncOnMainThread {
            activityRef = WeakReference(activity)
            XMediatorAds.banner.run {
                create(placementId, mapToBannerSize(size))
                attachBanner(activity, placementId, x, y)
            }
        }
    }

    @JvmStatic
    public fun setPosition(placementId: String, position: Int) {
        runAsyncOnMainThread {
            // getView returns null for an unknown placement, and then nothing happens; when it
            // succeeds, moving the banner also makes it visible.
            XMediatorAds.banner.getView(placementId)?.run {
                layoutParams = getLayoutParams(position)
                visibility = View.VISIBLE
            }
        }
    }

    @JvmStatic
    public fun setAdSpace(placementId: String, adSpace: String?) {
        runAsyncOnMainThread {
            XMediatorAds.banner.setAdSpace(placementId, adSpace)
        }
    }

    @JvmStatic
    public fun setPosition(placementId: String, x: Int, y: Int) {
        runAsyncOnMainThread {
            XMediatorAds.banner.getView(placementId)?.run {
                layoutParams = getLayoutParamsCustom(x, y)
                visibility = View.VISIBLE
            }
        }
    }

    @JvmStatic
    public fun show(placementId: String) {
        runAsyncOnMainThread {
            makeBannerVisible(placementId)
        }
    }

    @JvmStatic
    public fun show(placementId: String, position: Int) {
        runAsyncOnMainThread {
            // The params are replaced before visibility changes so the banner first appears at the
            // new spot.
            XMediatorAds.banner.getView(placementId)?.layoutParams = getLayoutParams(position)
            makeBannerVisible(placementId)
        }
    }

    @JvmStatic
    public fun show(placementId: String, x: Int, y: Int) {
        runAsyncOnMainThread {
            XMediatorAds.banner.getView(placementId)?.layoutParams = getLayoutParamsCustom(x, y)
            makeBannerVisible(placementId)
        }
    }

    @JvmStatic
    public fun hide(placementId: String) {
        runAsyncOnMainThread {
            XMediatorAds.banner.getView(placementId)?.run {
                visibility = View.GONE
            }
        }
    }

    private fun makeBannerVisible(placementId: String) {
        XMediatorAds.banner.getView(placementId)?.run {
            visibility = View.VISIBLE
        }
    }

    private fun attachBanner(
        activity: Activity,
        placementId: String,
        position: Int
    ) {
        XMediatorAds.banner.getView(placementId)?.run {
            visibility = View.GONE
            // The parent check stops a repeated create for the same placement from adding the view
            // or the layout listener a second time.
            if (parent == null) {
                activity.addContentView(this, getLayoutParams(position))
                activity.window.decorView.rootView.addOnLayoutChangeListener(
                    BannerOnTopHierarchyLayoutChangeListener(this)
                )
            }
        }
    }

    private fun attachBanner(activity: Activity, placementId: String, x: Int, y: Int) {
        XMediatorAds.banner.getView(placementId)?.run {
            visibility = View.GONE
            if (parent == null) {
                activity.addContentView(this, getLayoutParamsCustom(x, y))
                activity.window.decorView.rootView.addOnLayoutChangeListener(
                    BannerOnTopHierarchyLayoutChangeListener(this)
                )
            }
        }
    }

    /**
     * For example, a size of 5 falls to the else branch and yields Phone.
     */
    private fun mapToBannerSize(size: Int): Banner.Size =
        when (size) {
            SIZE_PHONE -> Banner.Size.Phone
            SIZE_TABLET -> Banner.Size.Tablet
            SIZE_MREC -> Banner.Size.Mrec
            else -> Banner.Size.Phone
        }

    private fun getLayoutParams(position: Int): FrameLayout.LayoutParams {
        val insets = getSafeInsets()
        return FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Positions 0 and 7 both give top-centre gravity here, and only 1 gives bottom-centre.
            gravity =
                if (position == POSITION_BOTTOM) {
                    Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                } else {
                    Gravity.TOP or Gravity.CENTER_HORIZONTAL
                }
            // All four margins equal the safe insets, so the banner is pushed clear of the cutout;
            // on older APIs they are zero.
            topMargin = insets.top
            leftMargin = insets.left
            rightMargin = insets.right
            bottomMargin = insets.bottom
        }
    }

    private fun getLayoutParamsCustom(x: Int, y: Int): FrameLayout.LayoutParams {
        val insets = getSafeInsets()
        return FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // Custom coordinates are measured from the top-left corner, so TOP and LEFT gravity
            // are required for the margins to act as x and y.
            this.gravity = Gravity.TOP or Gravity.LEFT
            // x and y arrive in dp and are scaled by system density, then truncated: x = 10 at
            // density 2.75 gives 27.5, so 27 px.
            val x = x.toPx().toInt()
            val y = y.toPx().toInt()
            // Clamps to the inset: with y = 0 and a top inset of 80 px, topMargin becomes 80.
            this.leftMargin = if (x < insets.left) insets.left else x
            this.topMargin = if (y < insets.top) insets.top else y
            // Right and bottom margins ignore x and y and only keep the cutout clearance.
            this.rightMargin = insets.right
            this.bottomMargin = insets.bottom
        }
    }

    private fun getSafeInsets(): Insets {
        val insets = Insets()
        // displayCutout exists from API 28 (P); below that, or if the activity was collected or
        // there is no cutout, every inset stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            activityRef
                .get()
                ?.window
                ?.decorView
                ?.rootWindowInsets
                ?.displayCutout
                ?.apply {
                    insets.top = this.safeInsetTop
                    insets.left = this.safeInsetLeft
                    insets.bottom = this.safeInsetBottom
                    insets.right = this.safeInsetRight
                }
        }
        return insets
    }

    @Suppress("MagicNumber")
    private fun Int.toPx(): Float {
        // Uses the system display metrics rather than the activity's resources for the dp-to-px
        // factor.
        val density = Resources.getSystem().displayMetrics.density
        return (this * density)
    }

    /**
     * Callers are never blocked, and any result of the work stays on the main thread.
     */
    private fun runAsyncOnMainThread(function: () -> Unit) {
        mainThreadExecutor.execute { function() }
    }
}
