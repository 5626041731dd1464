/*
 * Builds the view hierarchy that hosts a banner: an outer BannerViewabilityLayout wraps a
 * FrameLayout sized to the banner, and attach places the ad view inside that FrameLayout. The
 * outer layout is what view exposes and what viewability checks inspect; they reach the ad view as
 * child 0 of child 0. After destroy, view returns null and attach does nothing, while getViewable
 * still returns the original layout.
 */
package com.drabenex.xmediator.core.domain.banner

import android.app.Application
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlin.math.roundToInt

internal class BannerContainer(context: Application, bannerSize: Banner.Size) : BannerHandle {

    /**
     * Inner holder for the ad view; it is null once destroyed, which turns attach into a no-op.
     */
    private var containerLayout: FrameLayout? = FrameLayout(context)
    private var bannerView: BannerViewabilityLayout? = BannerViewabilityLayout(context)
    private val originalBannerView: BannerViewabilityLayout? = bannerView

    init {
        bannerView?.run {
            if (XMediatorToggles.isBannerBlockDescendantsFocusabilityEnabled) {
                this.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
            // Banner size is given in dp and is converted to pixels, e.g. 320x50 at density 2.0
            // gives a 640x100 container centred horizontally.
            containerLayout?.let { container ->
                addView(
                    container,
                    FrameLayout.LayoutParams(
                        (bannerSize.width * context.resources.displayMetrics.density).roundToInt(),
                        (bannerSize.height * context.resources.displayMetrics.density).roundToInt()
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                    }
                )
            }
        }
    }

    /**
     * @return the BannerViewabilityLayout created for this container; unlike [view], it is kept after [destroy]
     */
    override fun getViewable(): BannerViewabilityLayout? = originalBannerView

    override fun destroy() {
        containerLayout?.removeAllViews()
        bannerView?.removeAllViews()

        containerLayout = null
        bannerView = null
    }

    override val view: ViewGroup?
        get() = bannerView

    override fun attach(view: View) {
        containerLayout?.apply {
            removeAllViews()
            addView(view)
        }
    }
}
