package com.drabenex.xmediator.core.api.entities

/**
 * Holds consent data.
 */
class ConsentInformation(

    /**
     * Holds whether the user has consent.
     *
     * Null means that it is unknown.
     */
    val hasUserConsent: Boolean? = null,

    /**
     * Marks whether the user has requested do not sell their data.
     *
     * Null means that it is unknown.
     */
    val doNotSell: Boolean? = null,

    /**
     * Marks whether the user is child-directed.
     *
     * Null means that it is unknown.
     */
    val isChildDirected: Boolean? = null,

    /**
     * Marks whether CMP automation is enabled.
     */
    val isCMPAutomationEnabled: Boolean = false,

    /**
     * Debug settings used to simulate some conditions from CMPs.
     */
    val cmpDebugSettings: CMPDebugSettings? = null
) {

    // cmpDebugSettings takes no part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ConsentInformation

        if (hasUserConsent != other.hasUserConsent) return false
        if (doNotSell != other.doNotSell) return false
        if (isChildDirected != other.isChildDirected) return false
        return isCMPAutomationEnabled == other.isCMPAutomationEnabled
    }

    /**
     * cmpDebugSettings is left out here too, matching equals. A null Boolean hashes as 0.
     */
    override fun hashCode(): Int {
        var result = hasUserConsent?.hashCode() ?: 0
        result += doNotSell?.hashCode() ?: 0
        // The first two hashes are added before the single multiply by 31, so swapping
        // hasUserConsent and doNotSell gives the same hash.
        result = 31 * (result + (isChildDirected?.hashCode() ?: 0))
        return result + isCMPAutomationEnabled.hashCode()
    }

    /**
     * Includes cmpDebugSettings even though equality ignores it, so two equal instances can print
     * differently.
     */
    override fun toString() =
        "[hasUserConsent=$hasUserConsent, doNotSell=$doNotSell, isChildDirected=$isChildDirected," +
            " isCMPAutomationEnabled=$isCMPAutomationEnabled, cmpDebugSettings=$cmpDebugSettings]"
}
