package com.unity3d.ads.core.data.repository

import android.app.Activity

/**
 * Whether the app's activity has the focus.
 */
sealed class FocusState(val activity: Activity) {
    class Focused(activity: Activity) : FocusState(activity)
    class Unfocused(activity: Activity) : FocusState(activity)
}
