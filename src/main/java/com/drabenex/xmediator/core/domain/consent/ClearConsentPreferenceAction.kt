/*
 * Removes the child-directed entry from a mutable preferences set, so later reads of that key
 * yield null rather than false.
 */
package com.drabenex.xmediator.core.domain.consent

import androidx.datastore.preferences.core.MutablePreferences

class ClearConsentPreferenceAction : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) {
        preferences.remove(ConsentInformationRepository.childDirectedKey)
    }
}
