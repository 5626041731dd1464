/*
 * Renders each emitted Consent into the PrivacySettingsActivity's bound views, so the screen shows
 * the latest value after every emission. A missing value is shown as "N/D". Copy buttons and the
 * CMP integration section appear only when a consent string is present.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.view

import android.view.View
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.Consent
import kotlinx.coroutines.flow.FlowCollector

internal class ConsentCollector(private val activity: PrivacySettingsActivity) : FlowCollector<Consent> {
    override suspend fun emit(value: Consent) {
        with(activity) {
            // This is set on every emission, so the section is shown as soon as any consent value
            // arrives.
            binding.consentInformationContainer.visibility = View.VISIBLE
            binding.gdprAppliesTextView.text = value.gdprApplies?.toString() ?: "N/D"
            binding.tcStringTextView.apply {
                // isNullOrBlank treats null, empty and whitespace-only strings the same way.
                // INVISIBLE hides the copy button but keeps its layout space.
                if (!value.tcString.isNullOrBlank()) {
                    binding.buttonCopyTcString.visibility = View.VISIBLE
                    text = value.tcString
                } else {
                    binding.buttonCopyTcString.visibility = View.INVISIBLE
                    text = "N/D"
                }
            }
            binding.acStringTextView.apply {
                if (!value.acString.isNullOrBlank()) {
                    binding.buttonCopyAcString.visibility = View.VISIBLE
                    text = value.acString
                } else {
                    binding.buttonCopyAcString.visibility = View.INVISIBLE
                    text = "N/D"
                }
            }
            binding.usPrivacyTextView.text = value.usPrivacyString ?: "N/D"
            // GONE takes both the title and the value out of the layout, so no empty row is left
            // when the flag is hidden.
            if (shouldShowUserConsentFlag(value)) {
                binding.hasUserConsentFlagTitle.visibility = View.VISIBLE
                binding.hasUserConsentFlag.visibility = View.VISIBLE
                binding.hasUserConsentFlag.text = value.consentInformation.hasUserConsent?.toString() ?: "N/D"
            } else {
                binding.hasUserConsentFlagTitle.visibility = View.GONE
                binding.hasUserConsentFlag.visibility = View.GONE
            }
            binding.usPrivacyFlag.text = value.consentInformation.doNotSell?.toString() ?: "N/D"
            binding.childDirectedFlag.text = value.consentInformation.isChildDirected?.toString() ?: "N/D"
            // The CMP title and vendors button are hidden only when both strings are null or
            // empty. For example, a TC string alone keeps them visible.
            if (value.tcString.isNullOrEmpty() && value.acString.isNullOrEmpty()) {
                binding.cmpIntegrationTitle.visibility = View.GONE
                binding.vendorsListButton.visibility = View.GONE
            } else {
                binding.cmpIntegrationTitle.visibility = View.VISIBLE
                binding.vendorsListButton.visibility = View.VISIBLE
            }
        }
    }
}
