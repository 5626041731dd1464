package com.draratix.android.sdk.powersavemode

import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Reads the current power-save mode and stores it on the [DefaultPowerSaveModeListener].
 */
internal class PowerSaveModeRefresh(
    private val listener: DefaultPowerSaveModeListener
) {
    /**
     * Unlike PowerSaveModeWebViewUpdate, this only stores and returns the value; no event reaches
     * the WebView.
     */
    fun refresh() = listener.powerManager.isPowerSaveMode().also {
        DraraTixLog.d("isPowerSaveMode set to $it")
    }.also {
        listener.powerSaveMode = it
    }
}
