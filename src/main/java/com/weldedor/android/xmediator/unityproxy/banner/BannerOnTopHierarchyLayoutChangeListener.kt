package com.weldedor.android.xmediator.unityproxy.banner

import android.view.View
import java.lang.ref.WeakReference

/**
 * This class aims to detect if the parent view has changed its child views order by doing the following steps:
 * - When the parent layouts its children, it will receive a callback on [onLayoutChange].
 * - Check if the banner view [bannerViewReference] is the last (on top) child by calling [ensureIsOnTop()][ensureIsOnTop].
 *
 * The banner view is held through a [WeakReference], so this listener does not keep it alive.
 */
internal class BannerOnTopHierarchyLayoutChangeListener(
    bannerView: View
) : View.OnLayoutChangeListener {

    /**
     * Only a weak reference is kept, so a listener left registered on the parent cannot keep a
     * removed banner alive.
     */
    private val bannerViewReference: WeakReference<View> = WeakReference(bannerView)

    /**
     * Called every time the children of the parent view layout themselves. If the banner view is still
     * referenced, it is moved back on top of its siblings when needed.
     */
    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Once the banner is collected this is a no-op on every later layout. After a move, the
        // next pass finds the banner last, so it is not moved again.
        bannerViewReference.get()?.ensureIsOnTop()
    }
}
