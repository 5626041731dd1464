/*
 * Turns an adapter status into report values: version labels for successful adapters, an empty
 * string for any other status, and a flag for a missing adapter.
 */
@file:JvmName("GetMediationsInfoKt")

package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus

/**
 * For example, a successful status with adapter version 1.2 gives "ADAPTER 1.2".
 */
internal fun AdapterStatus.toAdapterVersion(): String =
    if (this is AdapterStatus.Successful) "ADAPTER $adapterVersion" else ""

internal fun AdapterStatus.toMissingAdapter(): Boolean = this is AdapterStatus.MissingAdapter

internal fun AdapterStatus.toSdkVersion(): String =
    if (this is AdapterStatus.Successful) "SDK $sdkVersion" else ""
