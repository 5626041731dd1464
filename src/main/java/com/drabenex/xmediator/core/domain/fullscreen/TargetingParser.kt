/*
 * Turns a targeting map into a comma-separated string of key:value pairs, keeping only Boolean,
 * Int, String, Float, Double and List values.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import kotlin.reflect.KClass

internal class TargetingParser {

    data class Entry(val key: String, val value: Any)

    fun toKeywords(targeting: Map<String, Any>) = targeting
        .map { Entry(it.key, it.value) }
        .join()

    /**
     * Entries with other value types are dropped, and list elements are filtered the same way. So
     * listOf("a", "b") under key tags gives "tags:a,tags:b", and an empty map gives an empty
     * string.
     */
    private fun List<Entry>.join() = this
        .filter { entry -> supportedTypes.any { it.isInstance(entry.value) } }
        .joinToString(",") { it.describe() }

    // List values are expanded into one "key:item" pair per element
    private fun Entry.describe(): CharSequence = when(val lValue = value) {
        is List<*> -> lValue.map { Entry(key, it as Any) }.join()
        else -> "$key:$lValue"
    }

    companion object {

        private val supportedTypes: List<KClass<out Any>> = listOf(
            Boolean::class,
            Int::class,
            String::class,
            Float::class,
            Double::class,
            List::class
        )
    }
}
