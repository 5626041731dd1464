/*
 * Holds the app info values the screen displays and that ShareAppInfo.from copies for sharing,
 * with noData() supplying a placeholder state.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation

import com.drabenex.xmediator.core.api.entities.ConsentInformation

data class AppInfoUI internal constructor(
    val appKey: String,
    val sdkVersion: String,
    val bundleId: String,
    val appVersion: String,
    val unityPackageVersion: String?,
    val ifa: String,
    val xIfa: String,
    val userId: String,
    val consentInformation: ConsentInformation,
    val debugSetting: String
) {

    companion object {
        /**
         * In this placeholder each text field reads "N/D", unityPackageVersion stays null, and
         * consent carries null hasUserConsent and doNotSell.
         */
        fun noData() = AppInfoUI(
            appKey = "N/D",
            sdkVersion = "N/D",
            bundleId = "N/D",
            appVersion = "N/D",
            unityPackageVersion = null,
            ifa = "N/D",
            xIfa = "N/D",
            userId = "N/D",
            consentInformation = ConsentInformation(hasUserConsent = null, doNotSell = null),
            debugSetting = "N/D"
        )
    }
}
