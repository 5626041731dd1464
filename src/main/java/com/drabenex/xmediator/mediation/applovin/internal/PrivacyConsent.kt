/*
 * Passes a consent answer from ConsentUtils to AppLovin's privacy settings and logs what was
 * applied.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.api.ConsentUtils

object PrivacyConsent {
	fun setConsent(params: Map<String, Any?>, context: Context, category: Category) {
		val log = StringBuilder("Setting setHasUserConsent of vendorId:")
		// A missing or non-numeric vendor id skips consent entirely. A null from hasAcConsent also
		// leaves consent unset, but the debug line is still logged.
		val vendorId = (params["ac_vendor_id"] as? String)?.toIntOrNull()
		vendorId?.let {
			log.append(" $it")
			val hasConsent = ConsentUtils.hasAcConsent(it)
			hasConsent?.let { consent ->
				log.append(" with value: $consent")
				AppLovinPrivacySettings.setHasUserConsent(consent, context)
			}
		}
		XMediatorLogger.debug(category) { log.toString() }
	}
}
