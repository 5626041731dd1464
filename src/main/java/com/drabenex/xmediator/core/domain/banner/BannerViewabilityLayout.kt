/*
 * Reports whether a banner is on screen and how much of its ad view is actually visible. Window
 * attach, detach, visibility and hierarchy-listener changes recompute an attached-and-shown state
 * and push it to beingShownFlow. onEvent starts from that state, then measures the ad view's
 * global visible rect against a refresh threshold. It then walks up the ancestors looking for
 * later siblings that cover too much of the ad view, and records the obstructing view in
 * obstructingViewInfo.
 */
package com.drabenex.xmediator.core.domain.banner

import android.app.Application
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ObstructingViewInfo
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.math.roundToLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class BannerViewabilityLayout(
    context: Application,
) : FrameLayout(context), BannerController {

    /**
     * Starts as Hidden because attached is still false at construction; MutableStateFlow drops
     * equal values, so collectors only see real changes.
     */
    private val beingShownState = MutableStateFlow(computeVisibilityState())
    override val beingShownFlow = beingShownState.asStateFlow()

    private val viewRect = Rect()
    private val childRect = Rect()
    private val intersectionRect = Rect()
    /**
     * Holds the last obstruction found; nothing here resets it when the banner becomes
     * unobstructed.
     */
    private val obstructingViewInfo = ObstructingViewInfo()
    private var attached = false
    fun getObstructingViewInfo(): ObstructingViewInfo {
        return obstructingViewInfo
    }

    private fun attachedLogTag() = "###onAttachedToWindow"
    private fun detachedLogTag() = "###onDetachedFromWindow"
    private fun visibilityChangedLogTag() = "###onVisibilityChanged"
    private fun hierarchyChangeLogTag() = "###setOnHierarchyChangeListener"

    private fun setObstructingViewInfo(view: View) {
        obstructingViewInfo.className = view.javaClass.name
        obstructingViewInfo.parentClassName = view.parent?.javaClass?.name
        obstructingViewInfo.contentDescription = view.contentDescription?.toString()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        XMediatorLogger.info(Category.viewability) { attachedLogTag() }
        attached = true
        beingShownState.tryEmit(computeVisibilityState("onAttachedToWindow"))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        XMediatorLogger.info(Category.viewability) { detachedLogTag() }
        attached = false
        beingShownState.tryEmit(computeVisibilityState("onDetachedFromWindow"))
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        XMediatorLogger.info(Category.viewability) { visibilityChangedLogTag() }

        beingShownState.tryEmit(computeVisibilityState("onVisibilityChanged"))
    }

    override fun setOnHierarchyChangeListener(listener: OnHierarchyChangeListener?) {
        super.setOnHierarchyChangeListener(listener)
        XMediatorLogger.info(Category.viewability) { hierarchyChangeLogTag() }
        beingShownState.tryEmit(computeVisibilityState("setOnHierarchyChangeListener"))
    }

    /**
     * @param area The threshold that defines the visibility area until it should be considered hidden.
     * @return The visibility of the ad's internal component view.
     */
    override fun onEvent(area: RefreshThreshold): BannerShowState {
        val bannerViewIsVisible =
            computeVisibilityState() == BannerVisibility.Shown
        if (!bannerViewIsVisible) {
            return BannerShowState.Idle
        }

        // Child 0 is the container built by BannerContainer and its child 0 is the attached ad
        // view, so an empty container yields Idle.
        val adView = getChildAt(0)
        var finalView = (adView as? ViewGroup)?.getChildAt(0)

        if (finalView == null || finalView.visibility != View.VISIBLE || finalView.parent == null) {
            return BannerShowState.Idle
        }

        if (XMediatorToggles.viewabilityObstructionDisabled) {
            return BannerShowState.Hidden
        }

        // getGlobalVisibleRect returns false when no part of the view is on screen; that case maps
        // to Showing.
        if (!finalView.getGlobalVisibleRect(viewRect)) {
            return BannerShowState.Showing
        }
        // Threshold is an area in square pixels, e.g. Percentage 0.5 on a 640x100 view gives
        // 32000, while Points is used as given.
        val threshold = when (area) {
            is RefreshThreshold.Percentage -> (finalView.width.toLong() * finalView.height * area.value).roundToLong()
            is RefreshThreshold.Points -> area.value
        }

        // With that threshold, a visible part of 640x40 = 25600 returns Showing before any sibling
        // is examined.
        if (viewRect.width().toLong() * viewRect.height() < threshold) {
            return BannerShowState.Showing
        }

        return if (isObstructed(finalView, threshold)) {
            BannerShowState.Showing
        } else {
            BannerShowState.Hidden
        }
    }

    /**
     * Shown needs both the window-attach flag and isShown, which requires every ancestor to be
     * VISIBLE; passing a source only adds a debug log line.
     */
    private fun computeVisibilityState(source: String? = null): BannerVisibility {
        val isAttached = attached
        val shown = isShown
        val result = if (isAttached && shown) {
            BannerVisibility.Shown
        } else {
            BannerVisibility.Hidden
        }

        source?.let {
            XMediatorLogger.debug(Category.viewability) { visibilityLogMessage(it, result, isAttached, shown) }
        }

        return result
    }

    private fun visibilityLogMessage(
        source: String,
        result: BannerVisibility,
        attached: Boolean,
        shown: Boolean,
    ) = "View visibility called from $source is $result (isAttached: $attached, shown: $shown)"

    /** The possible obstruction process is optimized, not looking in depth within ViewGroups.
     *  Checks by recursion if there exists any view that obstructs the given view.
     * @param view The view to be evaluated.
     * @param threshold The area in points until the obstructing view should be considered overlapping the given view.
     * @return True if the view is obstructed, false if not.
     */
    private fun isObstructed(view: View, threshold: Long): Boolean {
        (view.parent as? View)?.let { viewParent ->
            if (viewParent is ViewGroup) {
                // Only siblings after the view in child order are checked, as those draw above it
                // by default; each is compared alone, so overlaps from several siblings are not
                // summed.
                for (index in (viewParent.indexOfChild(view) + 1) until viewParent.childCount) {
                    val overlappedView = viewParent.getChildAt(index)
                    val isOverlappedViewVisible =
                        overlappedView.getGlobalVisibleRect(childRect) &&
                            when {
                                // Restrictive mode also needs nonzero view alpha and a background
                                // with nonzero alpha, so views without a background never count;
                                // transparency-disabled mode counts any shown view; otherwise the
                                // view must report isOpaque.
                                XMediatorToggles.viewabilityTransparencyRestrictiveEnabled -> {
                                    overlappedView.isShown &&
                                        overlappedView.alpha > 0f &&
                                        overlappedView.background?.alpha?.let { it > 0 } == true
                                }

                                XMediatorToggles.viewabilityTransparencyDisabled -> {
                                    overlappedView.isShown
                                }

                                else -> overlappedView.isShown && overlappedView.isOpaque
                            }

                    // setIntersect returns false when the rects do not overlap and leaves
                    // intersectionRect unchanged, so the area math runs only on real overlaps.
                    if (isOverlappedViewVisible && intersectionRect.setIntersect(viewRect, childRect)) {
                        val obstruction = viewRect.width().toLong() * viewRect.height()
                        // E.g. a visible 640x100 = 64000 minus an overlap of 640x80 = 51200 leaves
                        // 12800, below a 32000 threshold, so the view counts as obstructed.
                        val remainingVisibility =
                            obstruction - intersectionRect.width().toLong() * intersectionRect.height()

                        if (remainingVisibility < threshold) {
                            setObstructingViewInfo(overlappedView)
                            return true
                        }
                    }
                }
                // Climbs one level: the parent is tested against its own later siblings, still
                // using the ad view's viewRect. The walk ends with false at a parent that is not a
                // View, such as the window root.
                return isObstructed(viewParent, threshold)
            }
        }
        return false
    }
}
