package com.draratix.android.sdk.webview

/**
 * Passes a message from the ad's JavaScript on, by name with its optional data.
 */
internal interface JsMessageSender {
    fun send(name: String, data: String?)
}
