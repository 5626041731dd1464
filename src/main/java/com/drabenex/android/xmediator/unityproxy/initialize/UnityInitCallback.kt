/*
 * Receives the initialization result as a DTO once it completes.
 */
package com.drabenex.android.xmediator.unityproxy.initialize

import com.drabenex.android.xmediator.unityproxy.dto.InitResultDto

interface UnityInitCallback {

    fun onInitCompleted(initResult: InitResultDto)
}
