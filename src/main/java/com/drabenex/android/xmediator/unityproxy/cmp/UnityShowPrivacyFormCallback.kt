/*
 * Result callback for showing the privacy form; receives the error's reason, or null.
 */
package com.drabenex.android.xmediator.unityproxy.cmp

interface UnityShowPrivacyFormCallback {

    fun onComplete(reason: String?)
}
