package com.drabenex.xmediator.core.domain.consent

import androidx.datastore.preferences.core.MutablePreferences

class ClearConsentPreferenceAction {
    suspend operator fun invoke(preferences: MutablePreferences) {
        preferences.remove(ConsentInformationRepository.childDirectedKey)
    }
}
