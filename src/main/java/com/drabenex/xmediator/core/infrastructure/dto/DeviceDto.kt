/*
 * Holds a JSON-ready snapshot of a device's attributes and builds it from the domain Device. The
 * fromDevice factory copies every field across unchanged. Gson's SerializedName annotations then
 * set the JSON key that each property is written under or read from.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.tracking.Device
import com.google.gson.annotations.SerializedName

/**
 * Property names differ from the JSON keys in several places. For example, xifa is written as
 * "x_ifa" and memoryTotal as "memory_total". Renaming a property leaves the JSON unchanged, while
 * editing an annotation changes it. Only webViewPackage and webViewVersion are nullable.
 */
data class DeviceDto(
    @SerializedName("country")
    val country: String,
    @SerializedName("ua")
    val ua: String,
    @SerializedName("device_type")
    val deviceType: String,
    @SerializedName("orientation")
    val orientation: String,
    @SerializedName("make")
    val make: String,
    @SerializedName("model")
    val model: String,
    @SerializedName("os")
    val os: String,
    @SerializedName("osv")
    val osv: String,
    @SerializedName("osvr")
    val osvr: String,
    @SerializedName("hwv")
    val hwv: String,
    @SerializedName("h")
    val h: Int,
    @SerializedName("w")
    val w: Int,
    @SerializedName("ppi")
    val ppi: Int,
    @SerializedName("ifa")
    val ifa: String,
    @SerializedName("x_ifa")
    val xifa: String,
    @SerializedName("connection_type")
    val connectionType: String,
    @SerializedName("memory_total")
    val memoryTotal: Int,
    @SerializedName("memory_free")
    val memoryFree: Int,
    @SerializedName("memory_threshold")
    val memoryThreshold: Int,
    @SerializedName("language")
    val language: String,
    @SerializedName("web_view_package")
    val webViewPackage: String?,
    @SerializedName("web_view_version")
    val webViewVersion: String?,
    @SerializedName("carrier")
    val carrier: String
) {
    companion object {
        /**
         * Maps each field by named argument, so any new constructor field must also be passed
         * here. The two nullable web view values pass through as null when Device holds null.
         */
        fun fromDevice(device: Device) = DeviceDto(
            country = device.country,
            ua = device.ua,
            deviceType = device.deviceType,
            orientation = device.orientation,
            make = device.make,
            model = device.model,
            os = device.os,
            osv = device.osv,
            osvr = device.osvr,
            hwv = device.hwv,
            h = device.h,
            w = device.w,
            ppi = device.ppi,
            ifa = device.ifa,
            xifa = device.xifa,
            connectionType = device.connectionType,
            memoryTotal = device.memoryTotal,
            memoryFree = device.memoryFree,
            memoryThreshold = device.memoryThreshold,
            language = device.language,
            webViewPackage = device.webViewPackage,
            webViewVersion = device.webViewVersion,
            carrier = device.carrier
        )
    }
}
