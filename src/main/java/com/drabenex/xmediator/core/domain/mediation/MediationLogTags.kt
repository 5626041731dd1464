/*
 * Log category for mediation adapter messages, exposed inside the module as
 * Category.mediationAdapterTag.
 */
package com.drabenex.xmediator.core.domain.mediation

import com.drabenex.xmediator.core.utils.logging.Category

internal object MediationLogTags {
    val mediationAdapterTag: Category = Category("MEDIATION-ADAPTER")
}

internal val Category.Companion.mediationAdapterTag: Category get() = MediationLogTags.mediationAdapterTag
