package com.drabenex.xmediator.core.utils.logging

/** A log category, the tag that a log line is filed under and filtered by. */
@JvmInline
value class Category(val value: String) {
    override fun toString(): String = value

    companion object {
        val default = Category("XMEDIATOR")

        /** The form the Java tag classes call; it answers the tag's string. */
        @JvmStatic
        fun constructor_impl(value: String): String = value
    }
}
