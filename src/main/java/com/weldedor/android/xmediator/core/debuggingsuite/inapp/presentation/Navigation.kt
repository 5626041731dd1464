/*
 * A closed set of navigation events; Exit is the only one.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation

sealed class Navigation {
    object Exit : Navigation()
}
