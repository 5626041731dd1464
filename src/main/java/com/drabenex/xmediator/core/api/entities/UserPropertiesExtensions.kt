/*
 * Rebuilds customProperties by seeding a builder with the current entries, letting the editor
 * change it, then replacing the field.
 */
@file:JvmName("UserPropertiesExtensions")

package com.drabenex.xmediator.core.api.entities

fun UserProperties.editCustomPropertiesOf(editor: CustomPropertiesEditor): UserProperties {
    val builder = CustomProperties.Builder(customProperties.all)
    editor.edit(builder)
    customProperties = builder.build()
    return this
}
