/*
 * Reports the package name and version of the device's current WebView implementation, looked up
 * again on every collect. collect returns an empty map until attach has stored the application. An
 * exception during lookup is logged as a warning and also yields an empty map instead of
 * propagating.
 */
package com.drabenex.android.xmediator.device_properties.device.software

import android.app.Application
import androidx.webkit.WebViewCompat
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertyState
import com.drabenex.android.xmediator.device_properties.domain.InfoProvider
import com.drabenex.android.xmediator.device_properties.domain.lowercaseName
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class WebViewInfoProvider : InfoProvider {

    private var application: Application? = null

    override fun collect(infoLevel: DevicePropertyState): Map<String, Any> {
        // The local copy gives a non-null Application for the call below; null means attach has
        // not run.
        val application = application ?: return emptyMap()
        return collectWebViewInfo(application)
    }

    private fun collectWebViewInfo(application: Application): Map<String, String> {
        return try {
            // This is null when no WebView package can be determined, and then both fields fall
            // back to "unknown" rather than being left out.
            val packageInfo = WebViewCompat.getCurrentWebViewPackage(application)
            val packageName = packageInfo?.packageName ?: "unknown"
            val packageVersion = packageInfo?.versionName ?: "unknown"
            mapOf(
                DeviceProperty.WEB_VIEW_PACKAGE_NAME.lowercaseName to packageName,
                DeviceProperty.WEB_VIEW_PACKAGE_VERSION.lowercaseName to packageVersion
            )
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.default) {
                "Error retrieving webview info: ${e.buildErrorMessage()}"
            }
            // On error both keys are absent, unlike the "unknown" values used when only the
            // package info is missing.
            emptyMap()
        }
    }

    override fun attach(application: Application) {
        this.application = application
    }
}
