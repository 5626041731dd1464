/*
 * Log levels ranked by verbosity, from NONE at 0 to DEBUG at 4.
 */
package com.drabenex.xmediator.core.utils.logging

enum class Level(val verbosity: Int) {
    NONE(0),
    ERROR(1),
    WARN(2),
    INFO(3),
    DEBUG(4);

    companion object {
        /**
         * "warn" gives WARN; "warning" gives null.
         */
        fun fromStringOrNull(value: String): Level? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
