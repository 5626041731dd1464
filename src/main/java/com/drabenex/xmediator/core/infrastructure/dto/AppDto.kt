/*
 * Carries the app identity sent in request bodies under snake_case keys; platform is always
 * written as "android" and callers cannot set it.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

class AppDto(
    appKey: String,
    bundleId: String,
    appVersion: String,
) {
    @SerializedName("app_key")
    private val appKey = appKey

    @SerializedName("platform")
    private val platform = "android"

    @SerializedName("bundle_id")
    private val bundleId = bundleId

    @SerializedName("app_version")
    private val appVersion = appVersion
}
