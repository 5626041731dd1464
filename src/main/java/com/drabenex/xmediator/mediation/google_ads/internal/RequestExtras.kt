package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.os.Bundle
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import java.lang.ref.WeakReference

/** Puts the user's consent in the AdMob network extras: no personalized ads without consent, restricted data processing for do-not-sell. */
internal fun fillBundle(extras: Bundle, consent: Consent, activityWeakReference: WeakReference<Activity>) {
    if (consent.hasUserConsent == false) {
        extras.putString("npa", "1")
    }
    if (consent.doNotSell == true) {
        extras.putInt("rdp", 1)
    }
}

/** Adds the load params' custom targeting and ad string to an Ad Manager request. */
internal fun AdManagerAdRequest.Builder.applyRequestOptions(loadParams: AdParams): AdManagerAdRequest.Builder = apply {
    loadParams.customTargeting?.forEach { (key, value) ->
        when (value) {
            is String -> addCustomTargeting(key, value)
            is Set<*> -> value.mapNotNull { it as? String }.takeIf { it.isNotEmpty() }?.let { addCustomTargeting(key, it) }
            else -> if (loadParams.stringifyOtherValues) addCustomTargeting(key, value.toString())
        }
    }
    loadParams.adString?.let { setAdString(it) }
}
