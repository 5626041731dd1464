/*
 * Wraps a millisecond count as a value. Equality and hash use only millis, toString prints the
 * bare number, and zero is one shared instance, though any Duration2 of 0 equals it.
 */
package com.drabenex.xmediator.core.domain.core

/**
 * This class represents duration as a milliseconds (long).
 */
internal class Duration2 {
    val millis: Long

    constructor(millis: Long) {
        this.millis = millis
    }

    fun millis(): Long = millis

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val duration2 = other as Duration2

        return millis == duration2.millis
    }

    override fun hashCode(): Int {
        return millis.hashCode()
    }

    override fun toString(): String {
        return millis.toString()
    }

    companion object {
        val zero: Duration2 = Duration2(0)

        fun of(millis: Long): Duration2 {
            return Duration2(millis)
        }
    }
}
