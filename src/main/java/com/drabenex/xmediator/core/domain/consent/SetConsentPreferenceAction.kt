/*
 * Writes true to the child-directed key; no path here stores false.
 */
package com.drabenex.xmediator.core.domain.consent

import androidx.datastore.preferences.core.MutablePreferences

class SetConsentPreferenceAction : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) =
        preferences.set(ConsentInformationRepository.childDirectedKey, true)
}
