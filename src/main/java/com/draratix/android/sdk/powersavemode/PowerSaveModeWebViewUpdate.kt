package com.draratix.android.sdk.powersavemode

import com.draratix.android.sdk.utility.DraraTixLog

import kotlinx.coroutines.launch

/**
 * Used to control power state updates for a ad WebView hosted by an [DefaultPowerSaveModeListener].
 * This class contacts the [DefaultPowerSaveModeListener] to update the WebView with the current state of power-save mode.
 */
internal class PowerSaveModeWebViewUpdate(
    private val listener: DefaultPowerSaveModeListener
) {
    /**
     * Update the current power state and send the broadcast to the ad WebView (if present).
     */
    fun update() = listener.powerManager.isPowerSaveMode().also {
        DraraTixLog.d("isPowerSaveMode set to $it")
    }.also {
        // Stored before sending because PowerStateEventSender reads listener.powerSaveMode.
        listener.powerSaveMode = it
    }.also {
        // Without a WebView the value is only stored; the send runs later in the listener's
        // coroutine scope.
        listener.webView?.let { webView ->
            listener.launch {
                PowerStateEventSender(listener, webView).send()
            }
        }
    }
}
