/*
 * One row of the network list: a name and whether it is selected.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation

data class NetworkUI(
    val name: String,
    val isSelected: Boolean,
)
