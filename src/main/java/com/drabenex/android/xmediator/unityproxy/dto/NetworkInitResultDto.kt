/*
 * Outcome of one network's init: its name, a success flag, and an error only when it failed.
 */
package com.drabenex.android.xmediator.unityproxy.dto

data class NetworkInitResultDto(
    val isSuccess: Boolean,
    val name: String,
    val error: InstanceErrorDto?,
)
