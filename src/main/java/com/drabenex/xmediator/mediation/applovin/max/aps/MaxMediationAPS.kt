package com.drabenex.xmediator.mediation.applovin.max.aps

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.internal.maxPobCategory
import java.util.concurrent.ConcurrentHashMap

/**
 * Used by developers to forward Amazon APS responses and errors, which are kept per slot
 * until they are retrieved.
 */
object MaxMediationAPS {

    /**
     * Thread-safe map of slot IDs to a tag and the raw APS payload. A slot holds at most one
     * pending entry.
     */
    private val pendingResponses = ConcurrentHashMap<String, Pair<String, Any>>()

    /**
     * Stores an APS response for the given slot.
     *
     * @param slotId The APS slot UUID.
     * @param response The APS response.
     */
    @JvmStatic
    fun setAdResponse(slotId: String, response: Any) {
        XMediatorLogger.info(Category.maxPobCategory) {
            adResponseMessage(slotId)
        }

        // Replaces any earlier response or error still pending for the same slot.
        pendingResponses[slotId] = "amazon_ad_response" to response
    }

    /**
     * Stores an APS error for the given slot.
     *
     * @param slotId The APS slot UUID.
     * @param error The APS error.
     */
    @JvmStatic
    fun setAdError(slotId: String, error: Any) {
        XMediatorLogger.info(Category.maxPobCategory) {
            adErrorMessage(slotId)
        }

        // Replaces any earlier response or error still pending for the same slot.
        pendingResponses[slotId] = "amazon_ad_error" to error
    }

    private fun adResponseMessage(slotId: String) = "APS setAdResponse for slotId $slotId"

    private fun adErrorMessage(slotId: String) = "APS setAdError for slotId $slotId"

    /**
     * Removes the entry, so each forwarded value is consumed once. Returns null when nothing is
     * pending for the slot.
     */
    internal fun popResponseFor(slotId: String): Pair<String, Any>? {
        return pendingResponses.remove(slotId)
    }
}
