/*
 * Supplies ad markup that is already known. getAdm logs the markup and returns it as a success
 * through the callback, synchronously and with no error path.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.infrastructure

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.prebid_mobile.domain.BidAdm
import com.drabenex.xmediator.mediation.prebid_mobile.utils.prebidMobile
import kotlin.text.trimIndent

class BidAdmFixed(private val adm: String, private val logTag: String) : BidAdm {

    override fun getAdm(callback: (Either<AdapterLoadError, String>) -> Unit) {
        // The regex matches newline characters, so the log line is flattened to one line. The adm
        // passed to the callback is unchanged.
        XMediatorLogger.info(Category.prebidMobile) { "$logTag get adm mraid ${adm.trimIndent().replace("\\n".toRegex(), "")}" }
        callback(adm.success())
    }
}
