/*
 * Maps each public Banner.Size to a fixed width and height pair, such as Phone to 320 by 50,
 * through the exhaustive when in from.
 */
package com.drabenex.xmediator.core.domain.banner

import com.drabenex.xmediator.core.api.Banner

sealed class BannerSize(val width: Int, val height: Int) {
    object Phone : BannerSize(320, 50)
    object Tablet : BannerSize(728, 90)
    object Mrec : BannerSize(300, 250)

    companion object {
        fun from(bannerSize: Banner.Size): BannerSize =
            when (bannerSize) {
                Banner.Size.Phone -> Phone
                Banner.Size.Tablet -> Tablet
                Banner.Size.Mrec -> Mrec
            }
    }
}
