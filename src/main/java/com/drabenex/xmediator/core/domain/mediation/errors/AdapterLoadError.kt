/*
 * Defines the closed set of adapter load failures. Each carries a numeric code and a name that
 * doubles as its string form. RequestFailed also prints its optional details.
 */
package com.drabenex.xmediator.core.domain.mediation.errors

sealed class AdapterLoadError private constructor(val code: Int, val message: String) {

    internal data class RequestFailed(
        val adapterCode: Int? = null,
        val errorName: String? = null,
        val reason: String? = null
    ) : AdapterLoadError(1, "RequestFailed") {
        override fun toString() =
            "$message {adapterCode: $adapterCode, errorName: $errorName, reason: $reason}"
    }

    /**
     * InitTimeout and Timeout share code 2, so the code alone does not distinguish them.
     */
    internal object InitTimeout : AdapterLoadError(2, "InitTimeout")

    internal object Timeout : AdapterLoadError(2, "Timeout")

    internal object Initialization : AdapterLoadError(3, "Initialization")

    internal object InvalidConfiguration : AdapterLoadError(4, "InvalidConfiguration")

    internal object InvalidClassname : AdapterLoadError(5, "InvalidClassname")

    internal object ReInitialization : AdapterLoadError(6, "ReInitialization")

    internal object UnsupportedType : AdapterLoadError(7, "UnsupportedType")

    /**
     * Not a data class, so two Skipped instances with equal reasons are not equal.
     */
    internal class Skipped(val reason: String) : AdapterLoadError(8, "Skipped")

    internal object Unexpected : AdapterLoadError(9, "Unexpected")

    override fun toString() = message
}
