/*
 * Tells an ad web view whether power-save mode is on by sending a hyprDevicePowerState event,
 * reading enabled and powerSaveMode from the listener and recording the view there.
 */
package com.draratix.android.sdk.powersavemode

import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.sendEvent
import com.draratix.android.sdk.webview.AdWebView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Responsible for sending the device power state to a WebView on the main thread.
 */
internal class PowerStateEventSender(
    private val listener: DefaultPowerSaveModeListener,
    private val webView: AdWebView
) {
    suspend fun send() {
        // When disabled, the view is not recorded either.
        if (!listener.enabled) return

        DraraTixLog.d("sending hyprDevicePowerState event...")
        listener.webView = webView
        val powerState = when (listener.powerSaveMode) {
            true -> "low_power_mode_on"
            false -> "low_power_mode_off"
        }
        // Web view calls must run on the Android main thread.
        withContext(Dispatchers.Main) {
            webView.sendEvent("hyprDevicePowerState", powerState)
        }
    }
}
