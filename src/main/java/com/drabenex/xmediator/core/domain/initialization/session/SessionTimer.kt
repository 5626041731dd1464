/*
 * Mutable session state whose active duration starts at zero.
 */
package com.drabenex.xmediator.core.domain.initialization.session

internal class SessionTimer(val id: String, val startDate: Long) {
    var activeDuration = 0L
}
