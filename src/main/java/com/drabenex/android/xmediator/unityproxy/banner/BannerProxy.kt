/*
 * Keeps a registry of live Banner objects keyed by random UUID strings, so callers hold only an id
 * string instead of the object. Each create overload builds a Banner through createBanner,
 * forwards its arguments, stores the banner under a fresh id and returns that id. Every other
 * method looks the id up and forwards the call. An unknown or already destroyed id makes the call
 * a silent no-op. The @JvmStatic entry points let Java callers invoke these as static methods on
 * BannerProxy.
 */
package com.drabenex.android.xmediator.unityproxy.banner

import android.app.Activity
import com.drabenex.android.xmediator.unityproxy.dto.CustomPropertiesDto
import java.util.UUID

object BannerProxy {

    /**
     * Every banner is built through this function rather than the constructor directly.
     */
    private var createBanner: () -> Banner = { Banner() }

    /**
     * An id has an entry from the moment create returns it until destroy removes it.
     */
    private val banners = mutableMapOf<String, Banner>()

    @JvmStatic
    fun create(
        activity: Activity,
        placementId: String,
        size: Int,
        position: Int,
        global: Boolean,
        load: Boolean,
        listener: UnityBannerListener
    ): String {
        val banner = createBanner()
        // The banner is set up before it is registered, so if create throws, no id is stored or
        // returned.
        banner.create(activity, placementId, size, position, global, load, listener)
        val id = UUID.randomUUID().toString()
        banners[id] = banner
        return id
    }

    @JvmStatic
    fun create(
        activity: Activity,
        placementId: String,
        x: Int,
        y: Int,
        adSize: Int,
        isTop: Boolean,
        isVisible: Boolean,
        listener: UnityBannerListener
    ): String {
        val banner = createBanner()
        // Calls the eight-argument Banner.create overload, passing adSize ahead of x and y.
        banner.create(activity, placementId, adSize, x, y, isTop, isVisible, listener)
        val id = UUID.randomUUID().toString()
        banners[id] = banner
        return id
    }

    @JvmStatic
    fun load(instanceId: String, customPropertiesDto: CustomPropertiesDto?) {
        banners[instanceId]?.load(customPropertiesDto)
    }

    @JvmStatic
    fun setPosition(instanceId: String, x: Int, y: Int) {
        banners[instanceId]?.setPosition(x, y)
    }

    @JvmStatic
    fun setAdSpace(instanceId: String, adSpace: String?) {
        banners[instanceId]?.setAdSpace(adSpace)
    }

    @JvmStatic
    fun show(instanceId: String) {
        banners[instanceId]?.show()
    }

    @JvmStatic
    fun show(instanceId: String, adAlignment: Int) {
        banners[instanceId]?.show(adAlignment)
    }

    @JvmStatic
    fun show(instanceId: String, x: Int, y: Int) {
        banners[instanceId]?.show(x, y)
    }

    @JvmStatic
    fun hide(instanceId: String) {
        banners[instanceId]?.hide()
    }

    @JvmStatic
    fun destroy(instanceId: String) {
        // remove hands back the banner, so destroy runs at most once per id; a repeated call finds
        // nothing.
        banners.remove(instanceId)?.destroy()
    }
}
