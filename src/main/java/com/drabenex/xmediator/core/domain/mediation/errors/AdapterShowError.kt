/*
 * Models adapter show failures as a sealed type. ShowFailed, code 1, optionally carries the
 * adapter's code and error name.
 */
package com.drabenex.xmediator.core.domain.mediation.errors

internal sealed class AdapterShowError private constructor(val code: Int, val message: String) {

    internal data class ShowFailed(
        val adapterCode: Int? = null,
        val errorName: String? = null
    ) : AdapterShowError(1, "ShowFailed")
}
