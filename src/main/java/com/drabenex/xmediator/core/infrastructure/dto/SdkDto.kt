/*
 * Carries SDK version data for request bodies. sdk_version is fixed in the class, while the client
 * version, which may be null, and the adapter versions come from the caller.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

class SdkDto(
    clientVersion: String?,
    adapterVersions: LinkedHashMap<String, String>,
) {
    @SerializedName("sdk_version")
    private val sdkVersion: String = "1.115.2"

    @SerializedName("client_version")
    private val clientVersion = clientVersion

    @SerializedName("adapter_versions")
    private val adapterVersions: Map<String, String> = adapterVersions
}
