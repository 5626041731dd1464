/*
 * Keeps one AppVisibilityState, created with the holder, for shared reading.
 */
package com.drabenex.xmediator.core.domain.banner

internal class AppVisibilityStateHolder {
    val appVisibilityState = AppVisibilityState()
}
