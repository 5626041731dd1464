package com.draratix.android.sdk.webview

/**
 * Handles the messages the ad's JavaScript interfaces send.
 */
internal interface JsMessageHandler : JsMessageSender
