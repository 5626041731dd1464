/*
 * Converts the shared static-ad error enum into the banner or the fullscreen error enum, matching
 * each constant one to one. Both mappings are `when` expressions with no else branch, so a new
 * StaticAdErrorType constant will not compile until both functions map it.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.StaticAdErrorType.*

internal fun StaticAdErrorType.toStaticBannerError() = when (this) {
    STATIC_AD_UNKNOWN_ERROR -> StaticBannerErrorType.STATIC_BANNER_AD_UNKNOWN_ERROR
    STATIC_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR -> StaticBannerErrorType.STATIC_BANNER_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR
    STATIC_AD_WEBVIEW_RECEIVED_ERROR -> StaticBannerErrorType.STATIC_BANNER_AD_WEBVIEW_RECEIVED_ERROR
    STATIC_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR -> StaticBannerErrorType.STATIC_BANNER_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR
}

/**
 * The return type is inferred as StaticFullscreenErrorType from the branches, since the function
 * declares none.
 */
internal fun StaticAdErrorType.toStaticFullscreenError() = when (this) {
    STATIC_AD_UNKNOWN_ERROR -> StaticFullscreenErrorType.STATIC_FULLSCREEN_AD_UNKNOWN_ERROR
    STATIC_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR -> StaticFullscreenErrorType.STATIC_FULLSCREEN_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR
    STATIC_AD_WEBVIEW_RECEIVED_ERROR -> StaticFullscreenErrorType.STATIC_FULLSCREEN_AD_WEBVIEW_RECEIVED_ERROR
    STATIC_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR -> StaticFullscreenErrorType.STATIC_FULLSCREEN_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR
}
