package com.weldedor.android.xmediator.unityproxy.banner

import android.view.View
import android.view.ViewGroup
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

private val loggerCategory = Category("BANNER-UNITY")
/**
 * Exposes the file-private category as Category.bannerUnity; the same instance is returned on
 * every access.
 */
val Category.Companion.bannerUnity get() = loggerCategory

/**
 * This extension function ensures that the [View] this function was called on (e.g. a banner view) ends up being on top of its (e.g. sibling) views.
 * If the View's parent is a ViewGroup and the last child of the ViewGroup is not the View, the View is brought to front by
 * calling the method [View.bringToFront()][View.bringToFront].
 */
fun View.ensureIsOnTop() {
    // A detached view, or one whose parent is not a ViewGroup, is left as it is.
    val viewGroup = parent as? ViewGroup ?: return
    val bannerViewIndex = viewGroup.indexOfChild(this)
    val lastChildIndex = viewGroup.childCount - 1
    // With three children and the banner at index 0, lastChildIndex is 2, so it is moved; at index
    // 2 nothing happens.
    if (bannerViewIndex != lastChildIndex) {
        XMediatorLogger.debug(Category.bannerUnity) { "Banner may be overlapped, moving to top..." }
        bringToFront()
    }
}
