/*
 * Log category for host switching, reachable as Category.tag or Category.hostSwitch; both give the
 * same category.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import com.drabenex.xmediator.core.utils.logging.Category

internal object HostSwitchTag {
    val TAG: Category = Category("HOST-SWITCH")
}

internal val Category.Companion.tag: Category get() = HostSwitchTag.TAG

internal val Category.Companion.hostSwitch: Category get() = HostSwitchTag.TAG
