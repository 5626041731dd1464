/*
 * Holds custom properties split by value type into six maps and converts them to and from
 * CustomProperties. toCustomProperties replays each map into the builder. from sorts each entry of
 * CustomProperties.all into the map matching its runtime type. The @JvmStatic put helpers let Java
 * callers fill maps of these exact types before constructing the DTO.
 */
package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.buildCustomProperties

class CustomPropertiesDto(
    val intProperties: Map<String, Int>,
    val floatProperties: Map<String, Float>,
    val doubleProperties: Map<String, Double>,
    val stringProperties: Map<String, String>,
    val boolProperties: Map<String, Boolean>,
    val stringSetProperties: Map<String, Array<String>>,
) {

    /**
     * Adds the groups in a fixed order: ints, floats, doubles, strings, booleans, then string
     * sets.
     */
    fun toCustomProperties(): CustomProperties {
        return buildCustomProperties {
            intProperties.forEach { addInt(it.key, it.value) }
            floatProperties.forEach { addFloat(it.key, it.value) }
            doubleProperties.forEach { addDouble(it.key, it.value) }
            stringProperties.forEach { addString(it.key, it.value) }
            boolProperties.forEach { addBoolean(it.key, it.value) }
            // Each array becomes a Set, so repeated entries collapse; for example ["a", "a", "b"]
            // yields {"a", "b"}.
            stringSetProperties.forEach { addStringSet(it.key, it.value.toSet()) }
        }
    }

    companion object {

        /**
         * Every path through the body builds and returns a DTO.
         */
        fun from(customProperties: CustomProperties): CustomPropertiesDto? {
            val intProperties = mutableMapOf<String, Int>()
            val floatProperties = mutableMapOf<String, Float>()
            val doubleProperties = mutableMapOf<String, Double>()
            val stringProperties = mutableMapOf<String, String>()
            val boolProperties = mutableMapOf<String, Boolean>()
            val stringSetProperties = mutableMapOf<String, Array<String>>()
            customProperties.all.forEach { entry ->
                val value = entry.value
                // The when has no else branch, so values of any other runtime type are dropped.
                // For example, a Long value matches no branch and appears in none of the six maps.
                when (value) {
                    is Int -> putInt(intProperties, entry.key, value)
                    is Float -> putFloat(floatProperties, entry.key, value)
                    is Double -> putDouble(doubleProperties, entry.key, value)
                    is String -> putString(stringProperties, entry.key, value)
                    is Boolean -> putBoolean(boolProperties, entry.key, value)
                    is Set<*> -> putStringSet(
                        stringSetProperties,
                        entry.key,
                        (value as Set<String>).toTypedArray()
                    )
                }
            }
            // The maps are passed as built, with no copy.
            return CustomPropertiesDto(
                intProperties = intProperties,
                floatProperties = floatProperties,
                doubleProperties = doubleProperties,
                stringProperties = stringProperties,
                boolProperties = boolProperties,
                stringSetProperties = stringSetProperties
            )
        }

        /**
         * Each put helper overwrites an existing key: putInt(map, "level", 3) followed by
         * putInt(map, "level", 5) leaves 5.
         */
        @JvmStatic
        fun putInt(map: MutableMap<String, Int>, key: String, value: Int) {
            map[key] = value
        }

        @JvmStatic
        fun putFloat(map: MutableMap<String, Float>, key: String, value: Float) {
            map[key] = value
        }

        @JvmStatic
        fun putDouble(map: MutableMap<String, Double>, key: String, value: Double) {
            map[key] = value
        }

        @JvmStatic
        fun putString(map: MutableMap<String, String>, key: String, value: String) {
            map[key] = value
        }

        @JvmStatic
        fun putBoolean(map: MutableMap<String, Boolean>, key: String, value: Boolean) {
            map[key] = value
        }

        @JvmStatic
        fun putStringSet(
            map: MutableMap<String, Array<String>>,
            key: String,
            value: Array<String>
        ) {
            map[key] = value
        }
    }
}
