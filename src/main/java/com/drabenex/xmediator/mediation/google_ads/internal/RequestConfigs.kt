/*
 * Updates the global Mobile Ads request configuration. Each method starts from the current
 * configuration and rebuilds it, so settings it does not touch are kept.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Application
import com.drabenex.xmediator.core.utils.DeviceInformation
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

internal object RequestConfigs {

    /**
     * Applies the "child directed" flag to the Mobile Ads SDK.
     *
     * @param childDirected the value of the flag or Null to do nothing.
     */
    fun setChildDirected(childDirected: Boolean?) {
        // A null value returns before touching the configuration, so the previous child-directed
        // tag stays in place.
        childDirected ?: return
        val configuration = MobileAds.getRequestConfiguration().toBuilder()
            .setTagForChildDirectedTreatment(
                if (childDirected) RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                else RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
            )
            .build()
        MobileAds.setRequestConfiguration(configuration)
    }

    fun setTestDeviceIds(testMode: Boolean, context: Application) {
        // With testMode false the empty list is still applied, which clears any test device ids
        // set earlier. With testMode true, a fixed id and this device's id are registered.
        val testDeviceIds = mutableListOf<String>()
        if (testMode) {
            testDeviceIds.addAll(listOf("B3EEABB8EE11C2BE770B684D95219ECB", DeviceInformation(context).getDeviceId()))
        }
        val configuration = MobileAds.getRequestConfiguration().toBuilder()
            .setTestDeviceIds(testDeviceIds)
            .build()
        MobileAds.setRequestConfiguration(configuration)
    }
}
