package com.drabenex.xmediator.core.domain.adprovider.adrepository.utils

import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import kotlin.math.pow
import kotlin.math.sqrt

internal class AdRepositoryContext(
    val context: Application
) {
    /**
     * Computed on the first call and cached; later display changes, such as a different screen,
     * are ignored.
     */
    private var bannerSize: Banner.Size? = null

    // Screen diagonal in inches; 7 inches or more counts as a tablet, as in the device info of the requests.
    fun getBannerSize(): Banner.Size = bannerSize ?: run {
        val metrics = context.resources.displayMetrics
        // xdpi and ydpi give physical inches. For example, 1080x2400 px at 420 dpi is 2.57 by 5.71
        // inches, a 6.27 diagonal, so Phone.
        val diagonal = sqrt((metrics.widthPixels / metrics.xdpi).pow(2) + (metrics.heightPixels / metrics.ydpi).pow(2))
        (if (diagonal >= 7) Banner.Size.Tablet else Banner.Size.Phone).also { bannerSize = it }
    }
}
