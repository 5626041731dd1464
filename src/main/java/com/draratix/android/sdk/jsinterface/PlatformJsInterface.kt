/*
 * Uses the same forwarding pattern for platform requests. These cover closing, opening a URL,
 * playing video, creating calendar events, storing pictures, orientation and custom close. Each is
 * sent to the handler as an event name plus a string payload, and calls without arguments send
 * null.
 */
package com.draratix.android.sdk.jsinterface

import android.webkit.JavascriptInterface

import com.draratix.android.sdk.webview.JsMessageHandler
import com.draratix.android.sdk.webview.JsMessageSender

import org.json.JSONObject

internal class PlatformJsInterface(onJSMessageHandler: JsMessageHandler) {

    private val sender: JsMessageSender = onJSMessageHandler

    @JavascriptInterface
    fun close() {
        sender.send("close", null)
    }

    @JavascriptInterface
    fun createCalendarEvent(params: String) {
        sender.send("createCalendarEvent", params)
    }

    @JavascriptInterface
    fun open(url: String) {
        sender.send("open", url)
    }

    @JavascriptInterface
    fun playVideo(url: String) {
        sender.send("playVideo", url)
    }

    @JavascriptInterface
    fun setOrientationProperties(allowOrientationChange: Boolean, forceOrientation: String) {
        // Both values are stored as JSON strings. For example, (true, "portrait") sends
        // {"allowOrientationChange":"true","forceOrientationChange":"portrait"}, and the key name
        // differs from the parameter name.
        val orientationProperties: JSONObject = JSONObject(mapOf(
                Pair("allowOrientationChange", allowOrientationChange.toString()),
                Pair("forceOrientationChange", forceOrientation)
        ))
        sender.send("setOrientationProperties", orientationProperties.toString())
    }

    @JavascriptInterface
    fun storePicture(uri: String) {
        sender.send("storePicture", uri)
    }

    @JavascriptInterface
    fun useCustomClose(useCustomClose: Boolean) {
        sender.send("useCustomClose", useCustomClose.toString())
    }
}
