package com.drabenex.xmediator.core.domain.adprovider.adrepository.utils

import android.app.Application
import com.drabenex.xmediator.core.api.Banner

internal class AdRepositoryContext(
    val context: Application
) {
    var bannerSize: Banner.Size? = null
}
