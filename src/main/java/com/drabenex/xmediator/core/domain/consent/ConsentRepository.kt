/*
 * Defines how consent information is loaded from a DataStore, saved, refreshed and cleared,
 * alongside synchronous access to the economic area and CMP automation result.
 */
package com.drabenex.xmediator.core.domain.consent

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult

interface ConsentRepository {
    fun getConsentInformation(): ConsentInformation

    suspend fun load(dataStore: DataStore<Preferences>)

    suspend fun saveConsentInformation(info: ConsentInformation)

    /**
     * Suspends and returns fresh consent information; LoadConsentInformationAction stores this
     * result as the cached value.
     */
    suspend fun refresh(): ConsentInformation

    fun updateCmpAutomationResult(cmpAutomationResult: CMPAutomationResult): Unit?

    fun setEconomicArea(economicArea: EconomicArea)

    fun getCmpAutomationResult(): CMPAutomationResult?

    fun getEconomicArea(): EconomicArea?

    suspend fun clear()
}
