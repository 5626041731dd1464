/*
 * Holds one network row of the integration report; versions default to null, and an image URL is
 * required.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation

data class NetworkInfoUI(
    val name: String,
    val missingAdapter: Boolean,
    val sdkVersion: String? = null,
    val adapterVersion: String? = null,
    val imageUrl: String
)
