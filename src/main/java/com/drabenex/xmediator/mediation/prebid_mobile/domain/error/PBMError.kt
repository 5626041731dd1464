/*
 * Classified SDK error with adapter code, short name and raw message.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.error

internal data class PBMError(val adapterCode: Int, val errorName: String, val reason: String?)
