/*
 * Plain mirror of ConsentInformation, with every field nullable, plus conversions in both
 * directions. The nested debug settings are converted through CMPDebugSettingDto only when they
 * are present.
 */
package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.ConsentInformation

class ConsentInformationDto(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val isCMPAutomationEnabled: Boolean?,
    val cmpDebugSettingDto: CMPDebugSettingDto?,
) {

    internal fun toConsentInformation(): ConsentInformation {
        // The three consent flags pass through unchanged, null included. A null
        // isCMPAutomationEnabled becomes false, so a DTO built with null and converted yields
        // false.
        return ConsentInformation(
            hasUserConsent,
            doNotSell,
            isChildDirected,
            isCMPAutomationEnabled ?: false,
            cmpDebugSettingDto?.toCMPDebugSettings()
        )
    }

    companion object {

        internal fun from(consentInformation: ConsentInformation): ConsentInformationDto {
            return ConsentInformationDto(
                hasUserConsent = consentInformation.hasUserConsent,
                doNotSell = consentInformation.doNotSell,
                isChildDirected = consentInformation.isChildDirected,
                isCMPAutomationEnabled = consentInformation.isCMPAutomationEnabled,
                cmpDebugSettingDto = consentInformation.cmpDebugSettings?.let {
                    // Missing debug settings stay null in the DTO instead of producing an empty
                    // CMPDebugSettingDto.
                    CMPDebugSettingDto.from(it)
                }
            )
        }
    }
}
