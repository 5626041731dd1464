/*
 * Holds one A/B test group: its name, its percent value and its mediator icons.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

data class ABGroup(
    val name: String,
    val percent: Int,
    val mediators: List<MediatorIcon>,
)
