/*
 * Exposes ad lifecycle calls to JavaScript in a WebView through @JavascriptInterface methods. Each
 * method forwards a fixed event name and an optional string payload to the handler passed in, held
 * here as its JsMessageSender type. Methods without arguments send null as the payload, and
 * Boolean arguments arrive as "true" or "false". Nothing is parsed or checked here, so JSON
 * strings such as presentDialog's reach the handler unchanged. WebView calls these methods on its
 * own background thread, not the main thread.
 */
package com.draratix.android.sdk.jsinterface

import android.webkit.JavascriptInterface

import com.draratix.android.sdk.webview.JsMessageHandler
import com.draratix.android.sdk.webview.JsMessageSender

internal class AdJsInterface(onJSMessageHandler: JsMessageHandler) {

    private val sender: JsMessageSender = onJSMessageHandler

    @JavascriptInterface
    fun adDidComplete() {
        sender.send("adDidComplete", null)
    }

    @JavascriptInterface
    fun closeAd() {
        sender.send("closeAd", null)
    }

    @JavascriptInterface
    fun endOMSession() {
        sender.send("endOMSession", null)
    }

    @JavascriptInterface
    fun pageReady() {
        sender.send("pageReady", null)
    }

    @JavascriptInterface
    fun payoutComplete() {
        sender.send("payoutComplete", null)
    }

    @JavascriptInterface
    fun abort(context: String) {
        sender.send("abort", context)
    }

    @JavascriptInterface
    fun audioEvent(event: String) {
        sender.send("audioEvent", event)    }

    @JavascriptInterface
    fun presentDialog(presentDialogJsonString: String) {
        sender.send("presentDialog", presentDialogJsonString)    }

    @JavascriptInterface
    fun setClosable(closable: Boolean) {
        // The Boolean becomes the text "true" or "false" because the payload is always a String.
        sender.send("setClosable", closable.toString())    }

    @JavascriptInterface
    fun setNativeAdConfiguration(data: String) {
        sender.send("setNativeAdConfiguration", data)    }

    @JavascriptInterface
    fun setRecoveryPostParameters(params: String) {
        sender.send("setRecoveryPostParameters", params)
    }

    @JavascriptInterface
    fun setTrampoline(trampoline: String) {
        sender.send("setTrampoline", trampoline)
    }

    @JavascriptInterface
    fun startOMSession(sessionData: String) {
        sender.send("startOMSession", sessionData)
    }

    @JavascriptInterface
    fun startWebtraffic(webTrafficJsonString: String) {
        sender.send("startWebtraffic", webTrafficJsonString)
    }
}
