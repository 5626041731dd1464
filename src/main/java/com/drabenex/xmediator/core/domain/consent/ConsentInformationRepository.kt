/*
 * Keeps consent state in memory and persists only the child-directed flag to a preferences
 * DataStore. The constructor launches LoadConsentInformationAction with this repository on the IO
 * dispatcher. load supplies the data store and writes any child-directed flag saved before it
 * arrived. saveConsentInformation records the consent, writes or clears the stored flag, then
 * refreshes. refresh rebuilds cachedConsent, which getConsentInformation returns without
 * suspending.
 */
package com.drabenex.xmediator.core.domain.consent

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ConsentInformationRepository(
    coroutineDispatchers: CoroutineDispatchers = CoroutineDispatchers()
) : ConsentRepository {

    /**
     * Most recent consent, either saved by the caller or rebuilt by refresh; refresh copies its
     * non-child-directed fields into each rebuilt value.
     */
    private var lastConsent: ConsentInformation? = null
    /**
     * Result of the last refresh or save, read synchronously by getConsentInformation.
     */
    internal var cachedConsent: ConsentInformation? = null
    private var economicArea: EconomicArea? = null
    private var cmpConsent: CMPAutomationResult? = null
    /**
     * Null until load is called; until then every edit and read through it is skipped by the safe
     * calls.
     */
    private var dataStore: DataStore<Preferences>? = null

    init {
        CoroutineScope(coroutineDispatchers.io).launch(
            block = LoadConsentInformationAction(this)
        )
    }

    override suspend fun saveConsentInformation(consentInformation: ConsentInformation) {
        XMediatorLogger.info(Category.initTag) { "Consent: $consentInformation" }
        lastConsent = consentInformation
        // A null flag leaves the stored value untouched; true writes it, false removes it.
        consentInformation.isChildDirected?.let {
            if (it) dataStore?.edit(SetConsentPreferenceAction()) else clear()
        }
        // Because lastConsent now has a flag whenever one was given, refresh returns it directly
        // instead of reading the store.
        cachedConsent = refresh()
    }

    override fun getCmpAutomationResult(): CMPAutomationResult? {
        return cmpConsent
    }

    override fun getEconomicArea(): EconomicArea? {
        return economicArea
    }

    override suspend fun clear() {
        dataStore?.edit(ClearConsentPreferenceAction())
    }

    // Reads the childDirected value from the data store unless the last consent already has one
    override suspend fun refresh(): ConsentInformation {
        // With the toggle off, an empty ConsentInformation is returned and neither lastConsent nor
        // cachedConsent changes.
        if (!XMediatorToggles.isConsentInformationEnabled) {
            return ConsentInformation()
        }

        lastConsent?.let {
            if (it.isChildDirected != null) {
                // If set, the childDirected value should not be updated by the data store
                return it.also { cachedConsent = it }
            }
        }

        // Takes the first emission of the store, giving null when there is no data store or the
        // key is absent. Example: lastConsent has hasUserConsent=true and no flag, and the store
        // holds true; the result has hasUserConsent=true and isChildDirected=true. It becomes
        // lastConsent, so later refreshes return early at the check above and stop reading the
        // store.
        val consent = (dataStore?.data?.map { it[childDirectedKey] }?.firstOrNull()).let { childDirected ->
            ConsentInformation(
                hasUserConsent = lastConsent?.hasUserConsent,
                doNotSell = lastConsent?.doNotSell,
                isChildDirected = childDirected,
                isCMPAutomationEnabled = lastConsent?.isCMPAutomationEnabled ?: false,
                cmpDebugSettings = lastConsent?.cmpDebugSettings
            ).also { lastConsent = it }
        }

        cachedConsent = consent
        return consent
    }

    override fun getConsentInformation(): ConsentInformation {
        // Before any refresh or save, falls back to a default ConsentInformation.
        return cachedConsent ?: ConsentInformation()
    }

    override fun setEconomicArea(economicArea: EconomicArea) {
        this.economicArea = economicArea
    }

    override suspend fun load(dataStore: DataStore<Preferences>) {
        this.dataStore = dataStore

        // Writes a flag saved before the data store existed, when the earlier edit was skipped.
        lastConsent?.isChildDirected?.let {
            if (it) this@ConsentInformationRepository.dataStore?.edit(SetConsentPreferenceAction()) else clear()
        }
    }

    override fun updateCmpAutomationResult(cmpAutomationResult: CMPAutomationResult) {
        cmpConsent = cmpAutomationResult
    }

    companion object {
        /**
         * The only preference key this repository reads or writes.
         */
        val childDirectedKey = booleanPreferencesKey("consent_information_is_child_directed")
    }
}
