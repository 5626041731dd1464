/*
 * Carries the CMP debug geography as a plain nullable Int and converts it to and from
 * CMPDebugSettings. A null geography stays null in both directions.
 */
package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.CMPDebugGeography
import com.drabenex.xmediator.core.api.entities.CMPDebugSettings

class CMPDebugSettingDto(
    private val cmpDebugGeography: Int?
) {

    internal fun toCMPDebugSettings(): CMPDebugSettings {
        // Only a present value is passed to CMPDebugGeography.from.
        val geography = cmpDebugGeography?.let { CMPDebugGeography.from(it) }
        return CMPDebugSettings(geography)
    }

    companion object {

        internal fun from(cmpDebugSettings: CMPDebugSettings): CMPDebugSettingDto {
            return CMPDebugSettingDto(cmpDebugSettings.cmpDebugGeography?.value)
        }
    }
}
