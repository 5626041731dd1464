package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.os.Bundle
import java.lang.ref.WeakReference

internal object SessionStatsDao {

    /** Adds the key of the session the request belongs to to the network extras. */
    fun addSessionInfo(extras: Bundle, sessionKey: String?, activityWeakReference: WeakReference<Activity>) {
        sessionKey?.let { extras.putString("session_key", it) }
    }
}
