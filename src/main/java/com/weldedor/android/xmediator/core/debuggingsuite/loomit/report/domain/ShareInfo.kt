/*
 * A Gson-serializable summary of adapter integration for sharing, with one entry per adapter. It
 * is built either from a NetworkInfo result or directly from a list of NetworkStatus values, and
 * the nested AdapterShareInfo maps each status to a name and optional versions.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain

import com.google.gson.annotations.SerializedName
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus

class ShareInfo private constructor(
    @SerializedName("integratedAdapters")
    val integratedAdapters: List<AdapterShareInfo>?,
    @SerializedName("missingIntegration")
    val missingIntegration: List<AdapterShareInfo>?
) {
    class AdapterShareInfo private constructor(
        @SerializedName("partnerName")
        val partnerName: String?,
        @SerializedName("adapterVersion")
        val adapterVersion: String? = null,
        @SerializedName("sdkVersion")
        val sdkVersion: String? = null
    ) {
        companion object {
            fun from(adapter: NetworkStatus.Successful): AdapterShareInfo {
                return AdapterShareInfo(adapter.name, adapter.adapterVersion, adapter.sdkVersion)
            }

            fun from(adapter: NetworkStatus.MissingAdapter): AdapterShareInfo {
                // A missing adapter records only its name, and both versions stay null.
                return AdapterShareInfo(adapter.name)
            }
        }
    }

    companion object {
        /**
         * Any result that is not Success, such as SdkNotInitialized or Failed, yields null lists
         * rather than empty ones; with Gson's default settings those fields are left out of the
         * JSON.
         */
        fun from(networkInfo: NetworkInfo): ShareInfo = when (networkInfo) {
            is NetworkInfo.Success -> ShareInfo(
                networkInfo.successAdapters.map { AdapterShareInfo.from(it) },
                networkInfo.missingAdapters.map { AdapterShareInfo.from(it) }
            )

            else -> ShareInfo(null, null)
        }

        /**
         * Statuses that are neither Successful nor MissingAdapter are dropped, and both lists are
         * non-null but may be empty. For example, [Successful A, MissingAdapter B] gives
         * integrated [A with its versions] and missing [B with name only].
         */
        fun from(networkInfo: List<NetworkStatus>): ShareInfo {
            val integrated = networkInfo
                .filterIsInstance<NetworkStatus.Successful>()
                .map { AdapterShareInfo.from(it) }
            val missing = networkInfo
                .filterIsInstance<NetworkStatus.MissingAdapter>()
                .map { AdapterShareInfo.from(it) }
            return ShareInfo(integrated, missing)
        }
    }
}
