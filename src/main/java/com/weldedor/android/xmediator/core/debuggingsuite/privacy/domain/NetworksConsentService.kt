/*
 * Sorts the enabled ad networks by name and places each one in a consent bucket: TCF vendor
 * consent allowed or blocked, additional consent allowed or blocked, or no data. getNetworksStatus
 * picks the data source. In Loomit scope it reads NetworkRepository, whose vendor ids are already
 * typed. Otherwise it reads the X3M partners and parses their ids from string params. A TCF id
 * takes precedence over an additional-consent id, and a partner with neither id, or with no
 * provider answer, goes to noDataAvailable.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain

import com.drabenex.xmediator.consent.domain.ConsentProvider
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class NetworksConsentService(
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
    private val x3MNetworkRepository: X3MNetworkRepository,
    private val networksRepository: NetworkRepository,
    private val consentResolver: ConsentProvider,
) {
    /**
     * Returns NotAvailable only when there are no partners at all. Otherwise it returns Success,
     * even when every partner ends up in noDataAvailable.
     */
    private fun readNetworksConsent(): NetworksConsent {
        val partnersEnabled = networksRepository.list().sortedBy { it.name }
        val tcfAllowed = mutableListOf<NetworkConsent>()
        val acAllowed = mutableListOf<NetworkConsent>()
        val tcfBlocked = mutableListOf<NetworkConsent>()
        val acBlocked = mutableListOf<NetworkConsent>()
        val noDataAvailable = mutableListOf<NetworkConsent>()

        if (partnersEnabled.isEmpty()) {
            return NetworksConsent.NotAvailable
        }

        // A null answer from hasVendorConsent means the provider has no decision, so the partner
        // is filed under noDataAvailable rather than treated as blocked.
        partnersEnabled.filter { it.tcfVendorId != null }
            .map { NetworkConsent(it.id, it.tcfVendorId!!, it.name) }.forEach { networkConsent ->
                consentResolver.hasVendorConsent(networkConsent.vendorId!!)?.let {
                    if (it) {
                        tcfAllowed.add(networkConsent)
                    } else {
                        tcfBlocked.add(networkConsent)
                    }
                } ?: run {
                    noDataAvailable.add(networkConsent)
                }
            }

        // Additional consent is only consulted for partners without a TCF id. A partner with TCF
        // id 755 and AC id 89 is judged solely by hasVendorConsent(755). The three filters are
        // therefore mutually exclusive.
        partnersEnabled.filter {
            it.tcfVendorId == null && it.acVendorId != null
        }.map {
            NetworkConsent(it.id, it.acVendorId!!, it.name)
        }.forEach { networkConsent ->
            consentResolver.hasAddtlConsent(networkConsent.vendorId!!)?.let {
                if (it) {
                    acAllowed.add(networkConsent)
                } else {
                    acBlocked.add(networkConsent)
                }
            } ?: run {
                noDataAvailable.add(networkConsent)
            }
        }

        // The vendorId is null here because there is nothing to look up.
        partnersEnabled.filter { it.tcfVendorId == null && it.acVendorId == null }
            .map { NetworkConsent(it.id, null, it.name) }.forEach { networkConsent ->
                noDataAvailable.add(networkConsent)
            }

        return NetworksConsent.Success(
            tcfAllowed,
            acAllowed,
            tcfBlocked,
            acBlocked,
            noDataAvailable,
        )
    }

    /**
     * The param must be a String holding a decimal integer. "755" gives 755, while "abc", a
     * non-String value or a missing key gives null, so the partner counts as having no TCF id.
     */
    private fun parseTcfVendorId(partner: Partner): Int? =
        (partner.params["tcf_vendor_id"] as? String)?.toIntOrNull()

    private fun parseAcVendorId(partner: Partner): Int? =
        (partner.params["ac_vendor_id"] as? String)?.toIntOrNull()

    /**
     * Unlike readNetworksConsent, this has no empty check, so an empty partner list yields Success
     * with five empty lists rather than NotAvailable. Sorting by name first keeps every bucket in
     * alphabetical order.
     */
    private fun readNetworksConsentForX3M(): NetworksConsent {
        val partnersEnabled = x3MNetworkRepository.partners.sortedBy { it.name }
        val tcfAllowed = mutableListOf<NetworkConsent>()
        val acAllowed = mutableListOf<NetworkConsent>()
        val tcfBlocked = mutableListOf<NetworkConsent>()
        val acBlocked = mutableListOf<NetworkConsent>()
        val noDataAvailable = mutableListOf<NetworkConsent>()

        partnersEnabled.filter { parseTcfVendorId(it) != null }
            .map { NetworkConsent(it.id, parseTcfVendorId(it)!!, it.name) }.forEach { networkConsent ->
                consentResolver.hasVendorConsent(networkConsent.vendorId!!)?.let {
                    if (it) {
                        tcfAllowed.add(networkConsent)
                    } else {
                        tcfBlocked.add(networkConsent)
                    }
                } ?: run {
                    noDataAvailable.add(networkConsent)
                }
            }

        // Applies the same precedence to the parsed ids: an unparseable TCF id lets the AC id
        // decide.
        partnersEnabled.filter {
            parseTcfVendorId(it) == null && parseAcVendorId(it) != null
        }.map {
            NetworkConsent(it.id, parseAcVendorId(it)!!, it.name)
        }.forEach { networkConsent ->
            consentResolver.hasAddtlConsent(networkConsent.vendorId!!)?.let {
                if (it) {
                    acAllowed.add(networkConsent)
                } else {
                    acBlocked.add(networkConsent)
                }
            } ?: run {
                noDataAvailable.add(networkConsent)
            }
        }

        partnersEnabled.filter {
            parseTcfVendorId(it) == null && parseAcVendorId(it) == null
        }.map { NetworkConsent(it.id, null, it.name) }.forEach { networkConsent ->
            noDataAvailable.add(networkConsent)
        }

        return NetworksConsent.Success(
            tcfAllowed,
            acAllowed,
            tcfBlocked,
            acBlocked,
            noDataAvailable,
        )
    }

    /**
     * The scope is checked when this method is called, but the repositories are read only when the
     * flow is collected, and again on each collection.
     */
    fun getNetworksStatus(): Flow<NetworksConsent> = if (debuggingSuiteRepository.isLoomitScope()) {
        flow { emit(readNetworksConsent()) }
    } else {
        flow { emit(readNetworksConsentForX3M()) }
    }
}
