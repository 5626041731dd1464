/*
 * Immutable record of device, network, OS, screen and memory attributes, with value equality and
 * copy from being a data class.
 */
package com.drabenex.xmediator.core.domain.tracking

/**
 * Only the two web view fields may be null; every other property must be supplied.
 */
data class Device(
    val country: String,
    val carrier: String,
    val ua: String,
    val deviceType: String,
    val orientation: String,
    val make: String,
    val model: String,
    val os: String,
    val osv: String,
    val osvr: String,
    val hwv: String,
    val h: Int,
    val w: Int,
    val ppi: Int,
    val ifa: String,
    val xifa: String,
    val connectionType: String,
    val memoryTotal: Int,
    val memoryFree: Int,
    val memoryThreshold: Int,
    val language: String,
    val webViewPackage: String?,
    val webViewVersion: String?
)
