package com.drabenex.xmediator.core.api.entities

/**
 * Holds custom properties.
 */
class CustomProperties(properties: Map<String, Any> = emptyMap()) {

    private val values: Map<String, Any> = properties

    /**
     * Builder for creating instances of [CustomProperties].
     */
    class Builder {

        private val values: MutableMap<String, Any>

        /**
         * Constructs an empty builder instance.
         */
        constructor() {
            values = mutableMapOf()
        }

        /**
         * Constructs a builder instance using the specified {@code properties} as initial values.
         *
         * @param properties the initial properties values
         */
        internal constructor(properties: Map<String, Any>) {
            // Works on a copy, so edits made through this builder never change the map passed in.
            this.values = properties.toMutableMap()
        }

        /**
         * Removes value associated with the given {@code key}.
         *
         * @param key the key for the property
         * @return the [Builder] for chaining
         */
        fun remove(key: String): Builder {
            values.remove(key)
            return this
        }

        /**
         * Adds an integer value to the custom properties with the specified key.
         *
         * @param key The key associated with the integer value.
         * @param value The integer value to be added.
         * @return The updated [Builder] instance.
         */
        fun addInt(key: String, value: Int): Builder {
            // Every add method overwrites any earlier value under the same key, whatever its type.
            // So addInt("k", 1) followed by addString("k", "a") leaves only "a".
            values[key] = value
            return this
        }

        /**
         * Adds a long value to the custom properties with the specified key.
         *
         * @param key The key associated with the long value.
         * @param value The long value to be added.
         * @return The updated [Builder] instance.
         */
        fun addLong(key: String, value: Long): Builder {
            values[key] = value
            return this
        }

        /**
         * Adds a float value to the custom properties with the specified key, stored as a double.
         *
         * @param key The key associated with the float value.
         * @param value The float value to be added.
         * @return The updated [Builder] instance.
         */
        fun addFloat(key: String, value: Float): Builder {
            // Floats are widened to Double, so both getFloat and getDouble find the value. For
            // example, 0.1f is stored as 0.10000000149011612.
            values[key] = value.toDouble()
            return this
        }

        /**
         * Adds a double value to the custom properties with the specified key.
         *
         * @param key The key associated with the double value.
         * @param value The double value to be added.
         * @return The updated [Builder] instance.
         */
        fun addDouble(key: String, value: Double): Builder {
            values[key] = value
            return this
        }

        /**
         * Adds a string value to the custom properties with the specified key.
         *
         * @param key The key associated with the string value.
         * @param value The string value to be added.
         * @return The updated [Builder] instance.
         */
        fun addString(key: String, value: String): Builder {
            values[key] = value
            return this
        }

        /**
         * Adds a boolean value to the custom properties with the specified key.
         *
         * @param key The key associated with the boolean value.
         * @param value The boolean value to be added.
         * @return The updated [Builder] instance.
         */
        fun addBoolean(key: String, value: Boolean): Builder {
            values[key] = value
            return this
        }

        /**
         * Adds a set of strings to the custom properties with the specified key.
         *
         * @param key The key associated with the set of strings.
         * @param value The set of strings to be added.
         * @return The updated [Builder] instance.
         */
        fun addStringSet(key: String, value: Set<String>): Builder {
            // The set is stored as given, without a copy, so later changes to a mutable set passed
            // here show through.
            values[key] = value
            return this
        }

        /**
         * Builds and returns a new instance of [CustomProperties] with the configured values.
         *
         * @return A new CustomProperties instance with the configured values.
         */
        fun build(): CustomProperties {
            return CustomProperties(values)
        }
    }

    /**
     * A read-only view of the custom values.
     *
     * @return A map containing the custom values.
     */
    val all: Map<String, Any>
        get() = values

    /**
     * Gets the integer value associated with the given key.
     *
     * @param key The key for the integer value.
     * @return An integer if the type is integer, null otherwise.
     */
    fun getInt(key: String): Int? {
        val value: Any? = values[key]
        // The stored type must match exactly. A Long under the key returns null here, even if it
        // would fit in an Int.
        return if (value is Int) {
            value
        } else {
            null
        }
    }

    /**
     * Gets the long value associated with the given key.
     *
     * @param key The key for the long value.
     * @return A long if the type is long, null otherwise.
     */
    fun getLong(key: String): Long? {
        val value: Any? = values[key]
        // An Int stored under the key returns null here, because it is not widened to Long.
        return if (value is Long) {
            value
        } else {
            null
        }
    }

    /**
     * Gets the float value associated with the given key.
     *
     * @param key The key for the float value.
     * @return A float if the type is float or double, null otherwise.
     */
    fun getFloat(key: String): Float? {
        val value: Any? = values[key]
        // Doubles are accepted because addFloat stores Doubles. Narrowing can lose precision, and
        // values beyond Float range become infinity.
        return if (value is Float) {
            value
        } else if (value is Double) {
            value.toFloat()
        } else {
            null
        }
    }

    /**
     * Gets the double value associated with the given key.
     *
     * @param key The key for the double value.
     * @return A double if the type is double, null otherwise.
     */
    fun getDouble(key: String): Double? {
        val value: Any? = values[key]
        // Only a Double matches. A Float put in through the constructor map returns null here.
        return if (value is Double) {
            value
        } else {
            null
        }
    }

    /**
     * Gets the string value associated with the given key.
     *
     * @param key The key for the string value.
     * @return A string if the type is string, null otherwise.
     */
    fun getString(key: String): String? {
        val value: Any? = values[key]
        return if (value is String) {
            value
        } else {
            null
        }
    }

    /**
     * Gets the set of strings value associated with the given key.
     *
     * @param key The key for the set of strings value.
     * @return A set of strings if the type is set of strings, null otherwise.
     */
    @Suppress("UNCHECKED_CAST") fun getStringSet(key: String): Set<String>? {
        val value: Any? = values[key]
        // Only the Set type is checked, not its element type, so a set of non-String elements
        // passes this check and fails later when an element is read as a String.
        return if (value is Set<*>) {
            value as Set<String>?
        } else {
            null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CustomProperties

        // Equality compares map contents, so Int 1 and Long 1 under the same key make the two
        // instances unequal.
        return values == other.values
    }

    override fun hashCode(): Int {
        return values.hashCode()
    }

    override fun toString(): String {
        return "CustomProperties[$values]"
    }
}

/**
 * Builds a [CustomProperties] object using a lambda expression.
 *
 * @param block A lambda expression that configures a [CustomProperties.Builder].
 * @return A [CustomProperties] object built using the configured builder.
 */
fun buildCustomProperties(block: CustomProperties.Builder.() -> Unit): CustomProperties {
    val builder = CustomProperties.Builder()
    // The block configures a fresh, empty builder, so nothing carries over between calls.
    block(builder)
    return builder.build()
}
