package com.drabenex.xmediator.core.api.entities

/**
 * Holds debug data about CMPs.
 */
data class CMPDebugSettings public constructor(

    /**
     * Controls geography debugging (enables simulation of GDPR region).
     */
    val cmpDebugGeography: CMPDebugGeography? = null
) {

    override fun toString(): String {
        // Prints only the object's simple class name, such as EEA, or null when no geography is
        // set.
        return "CMPDebugSettings(cmpDebugGeography=${cmpDebugGeography?.let { it::class.simpleName }})"
    }
}
