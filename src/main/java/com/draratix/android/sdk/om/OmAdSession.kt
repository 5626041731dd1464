/*
 * Builds and starts an Open Measurement ad session for a web view from a JSON string, and lets
 * callers drop the registered obstruction entry for one view. removeObstruction finds nothing
 * until startSession has stored an l instance in adSession.
 */
package com.draratix.android.sdk.om

import android.view.View
import android.webkit.WebView

import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.getStringOrNull
import com.iab.omid.library.jungroup.adsession.b
import com.iab.omid.library.jungroup.adsession.c
import com.iab.omid.library.jungroup.adsession.d
import com.iab.omid.library.jungroup.adsession.f
import com.iab.omid.library.jungroup.adsession.j
import com.iab.omid.library.jungroup.adsession.k
import com.iab.omid.library.jungroup.adsession.l
import com.iab.omid.library.jungroup.utils.i

import org.json.JSONObject

class OmAdSession(val partner: k,
    val sessionData: String) {

    /**
     * Null until startSession succeeds; it stays null, or keeps an earlier value, when creation
     * fails.
     */
    var adSession: b? = null

    fun startSession(adView: WebView) {
        // A malformed string, or a missing forVideo key below, throws JSONException out of this
        // method, since the try starts later.
        val jsonSessionData = JSONObject(sessionData)
        // This flag tells whether it should be a video or an html display ad session
        val forVideo = jsonSessionData.getBoolean("forVideo")
        val customReferenceData = jsonSessionData.getStringOrNull("customData")

        // Display ad sessions use no owner here
        var adType = j.NONE

        if (forVideo) {
            // Video ad sessions use the JavaScript owner
            adType = j.JAVASCRIPT
        }
        try {
            i.a("Partner is null", partner)
            i.a("WebView is null", adView)
            // A null customData skips this check; 256 characters pass while 257 throw, which the
            // catch below only logs.
            if (customReferenceData != null && customReferenceData.length > 256) {
                throw IllegalArgumentException("CustomReferenceData is greater than 256 characters")
            }
            val adSessionContext = d(partner, adView, null, customReferenceData)
            // Only the last argument depends on forVideo: JAVASCRIPT for a video session, NONE for
            // display.
            val adSessionConfiguration = c.a(
                f.DEFINED_BY_JAVASCRIPT,
                com.iab.omid.library.jungroup.adsession.i.DEFINED_BY_JAVASCRIPT,
                j.JAVASCRIPT,
                adType
            )
            // This IllegalStateException is not caught below and reaches the caller.
            if (!com.iab.omid.library.jungroup.a.a.a) {
                throw IllegalStateException("Method called before OM SDK activation")
            }

            adSession = l(adSessionConfiguration, adSessionContext)
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error creating or configuring open measurement ad session: ${e.localizedMessage}")
        }

        // Both calls are skipped when adSession is null.
        adSession?.a(adView)
        adSession?.b()
    }

    fun removeObstruction(friendlyObstruction: View) {
        try {
            // Nothing is removed when there is no session, when g is set, or when no entry refers
            // to this exact view instance; at most the first match is removed.
            val session = adSession as l?
            if (session != null && !session.g) {
                // Look up the registered obstruction that wraps this view
                val obstruction = session.c.firstOrNull {
                    (it as com.iab.omid.library.jungroup.internal.f).a.get() === friendlyObstruction
                }
                if (obstruction != null) {
                    session.c.remove(obstruction)
                }
            }
        } catch (e: IllegalArgumentException) {
            DraraTixLog.e("Error removing registered obstruction with error msg - ${e.localizedMessage}")
        }
    }
}
