/*
 * Stands in as a banner adapter before a real ad is available: it shows nothing, loads nothing and
 * releases nothing, and only logs warnings when its view is read or load is called.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import android.view.View
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.AdRepositoryLogs
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdPromiseEmbeddable : BannerAdapter {
    override var view: View?
        get() {
            // Reads always yield null after a warning; writes are discarded, so a view set here
            // cannot be read back.
            XMediatorLogger.warning(AdRepositoryLogs.TAG) { describeSetView() }
            return null
        }
        set(_) {}

    override var loadListener: LoadableListener? = null

    override var showListener: AdapterShowListener? = null

    override var networkImpressionAware: Boolean = false

    override fun load() {
        XMediatorLogger.warning(AdRepositoryLogs.TAG) { describeLoad() }
    }

    override fun destroy() {}

    companion object {
        private fun describeSetView() = "try to set AdPromiseEmbeddable"
        private fun describeLoad() = "try to load AdPromiseEmbeddable"
    }
}
