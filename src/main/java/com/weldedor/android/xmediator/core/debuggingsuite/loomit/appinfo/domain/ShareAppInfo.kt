/*
 * Turns the app info shown on screen into a Gson-serializable object for sharing. Each JSON key is
 * fixed by its SerializedName annotation, so renaming a property leaves the output unchanged. Both
 * classes have private constructors, so instances come only from their companion from() functions.
 * ShareAppInfo.from copies AppInfoUI field by field and hands consent to ConsentShareInfo.from,
 * which may yield null.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.domain

import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.google.gson.annotations.SerializedName
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoUI

class ShareAppInfo private constructor(
    @SerializedName("appKey") val appKey: String?,
    @SerializedName("appVersion") val appVersion: String?,
    @SerializedName("sdkVersion") val sdkVersion: String?,
    @SerializedName("unityPackageVersion") val unityPackageVersion: String?,
    @SerializedName("xifa") val xifa: String?,
    @SerializedName("bundleId") val bundleId: String?,
    @SerializedName("userId") val userId: String?,
    @SerializedName("idfa") val idfa: String?,
    @SerializedName("consentInfomation") val consentInfomation: ConsentShareInfo?,
    @SerializedName("debugSetting") val debugSetting: String?,
) {

    class ConsentShareInfo private constructor(
        @SerializedName("hasUserConsent") val hasUserConsent: Boolean?,
        @SerializedName("doNotSell") val doNotSell: Boolean?,
        @SerializedName("isChildDirected") val isChildDirected: Boolean?
    ) {

        companion object {
            fun from(consentInformation: ConsentInformation): ConsentShareInfo? {
                // One non-null flag is enough to build the object, and only all three null gives
                // null. For example, hasUserConsent true with the other two null still yields an
                // object that keeps those two nulls.
                return if (consentInformation.hasUserConsent == null && consentInformation.doNotSell == null && consentInformation.isChildDirected == null) {
                    null
                } else {
                    ConsentShareInfo(
                        hasUserConsent = consentInformation.hasUserConsent,
                        doNotSell = consentInformation.doNotSell,
                        isChildDirected = consentInformation.isChildDirected
                    )
                }
            }
        }
    }

    companion object {
        fun from(
            appInfoUI: AppInfoUI
        ): ShareAppInfo {
            // Two fields change names here: xIfa feeds xifa and ifa feeds idfa. Swapping them
            // would mislabel the identifiers in the shared JSON.
            return ShareAppInfo(
                appKey = appInfoUI.appKey,
                appVersion = appInfoUI.appVersion,
                sdkVersion = appInfoUI.sdkVersion,
                unityPackageVersion = appInfoUI.unityPackageVersion,
                xifa = appInfoUI.xIfa,
                bundleId = appInfoUI.bundleId,
                idfa = appInfoUI.ifa,
                userId = appInfoUI.userId,
                consentInfomation = ConsentShareInfo.from(appInfoUI.consentInformation),
                debugSetting = appInfoUI.debugSetting
            )

        }
    }
}
