package com.unity3d.ads.core.domain

import android.app.Activity

/**
 * An activity lifecycle event, carrying the activity it happened to.
 */
sealed class LifecycleEvent(val activity: Activity) {
    class Paused(activity: Activity) : LifecycleEvent(activity)
    class Resumed(activity: Activity) : LifecycleEvent(activity)
}
