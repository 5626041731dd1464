/*
 * Static wrappers that forward privacy-form queries and actions to XMediatorAds.CMPProvider,
 * fetched anew on each call. showPrivacyForm reduces the provider's error object to its reason
 * string for the callback.
 */
package com.drabenex.android.xmediator.unityproxy.cmp

import android.app.Activity
import android.content.Context
import com.weldedor.android.xmediator.core.api.XMediatorAds

object CMPProviderProxy {

    @JvmStatic
    fun isPrivacyFormAvailable(context: Context): Boolean {
        val cmpProvider = XMediatorAds.CMPProvider
        return cmpProvider.isPrivacyFormAvailable(context)
    }

    @JvmStatic
    fun showPrivacyForm(
        activity: Activity,
        callback: UnityShowPrivacyFormCallback
    ) {
        val cmpProvider = XMediatorAds.CMPProvider
        // When the completion receives no error, the callback gets null.
        cmpProvider.showPrivacyForm(activity) { showPrivacyFormError ->
            callback.onComplete(
                showPrivacyFormError?.reason
            )
        }
    }

    @JvmStatic
    fun reset(activity: Activity) {
        val cmpProvider = XMediatorAds.CMPProvider
        cmpProvider.reset(activity)
    }
}
