package com.drabenex.xmediator.core.api.entities

/**
 * Edits custom properties through a [CustomProperties.Builder] that holds their current values.
 */
fun interface CustomPropertiesEditor {
    fun edit(builder: CustomProperties.Builder)
}
