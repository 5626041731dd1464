/*
 * Pairs an adapter id with the list of class names listed for it.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

data class AdapterInformation(
    val id: String,
    val classnames: List<String>,
)
