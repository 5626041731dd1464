/*
 * Before each request goes out, rebuilds the common parameters, clears stale id cookies and stores
 * the parameters as cookies for the request's URI, then passes the request on unchanged. The
 * cookie store is the only state shared between requests, so the cleanup has to run before the new
 * values are added.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors

import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesManager
import com.drabenex.xmediator.core.infrastructure.providers.DataStoreXifaProvider
import com.drabenex.xmediator.core.infrastructure.providers.DeviceInfoRequestProcessor
import java.net.CookieManager
import java.net.HttpCookie
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Puts the parameters common to every request (app key, xifa, advertising id, user id) in the cookie
 * manager behind the client's cookie jar, for the host the request goes to, so they travel with it.
 */
internal class CommonParamsInterceptor(
    private val appKey: String,
    private val xifaProvider: DataStoreXifaProvider,
    private val userPropertiesManager: UserPropertiesManager,
    private val deviceInfoRequestProcessor: DeviceInfoRequestProcessor,
    private val cookieManager: CookieManager,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val uri = request.url.toUri()
        val params = commonParams()
        // An ifa or user_id cookie left from an earlier request is removed when that id is now
        // blank or null, so an id that has been reset is not sent again.
        cookieManager.cookieStore.get(uri)
            .filter { (it.name == "ifa" || it.name == "user_id") && it.name !in params }
            .forEach { cookieManager.cookieStore.remove(uri, it) }
        // Path "/" makes each cookie match every path on that host.
        params.forEach { (name, value) ->
            cookieManager.cookieStore.add(uri, HttpCookie(name, value).apply { path = "/" })
        }
        return chain.proceed(request)
    }

    /**
     * runBlocking holds the calling OkHttp thread until the device info fetch returns.
     */
    private fun commonParams(): Map<String, String> = runBlocking {
        val device = deviceInfoRequestProcessor.fetch()
        val userId = userPropertiesManager.userProperties.userId
        buildMap {
            put("app_key", appKey)
            put("xifa", xifaProvider.flushAll())
            // Blank ids are left out of the map, and that in turn makes the cleanup above drop
            // their old cookie.
            if (device.ifa.isNotBlank()) put("ifa", device.ifa)
            if (!userId.isNullOrBlank()) put("user_id", userId)
        }
    }
}
