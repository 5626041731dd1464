/*
 * Reacts to each NetworksConsent emission by wiring the vendors list button and showing counts of
 * unsupported and not-granted vendors. ConsentCollector sets that button's visibility, but only
 * this code sets its click handler. So the button opens the vendors list only after a Success
 * value has arrived. NotAvailable leaves every view as it was.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.view

import android.view.View
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.cmp.view.CMPVendorsActivity
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsent
import kotlinx.coroutines.flow.FlowCollector

internal class NetworksConsentCollector(private val activity: PrivacySettingsActivity) : FlowCollector<NetworksConsent> {
    override suspend fun emit(value: NetworksConsent) {
        with(activity) {
            when (value) {
                NetworksConsent.NotAvailable -> { /* no-op */ }
                is NetworksConsent.Success -> {
                    // Each Success replaces the earlier listener. The method reference fits the
                    // click listener's (View) -> Unit shape.
                    binding.vendorsListButton.setOnClickListener(::openVendorsList)
                    // An empty list hides the label instead of showing a zero count.
                    if (value.unavailableNetworks.isEmpty()) {
                        binding.unsupportedVendors.visibility = View.GONE
                    } else {
                        binding.unsupportedVendors.text =
                            getString(
                                R.string.com_weldedor_string_count_unsupported_vendors,
                                value.unavailableNetworks.size,
                            )
                        binding.unsupportedVendors.visibility = View.VISIBLE
                    }
                    // Both lists are counted together. For example, 2 TCF and 1 AC vendors not
                    // granted give a label built from 3.
                    val notGrantedVendorsCount = value.tcfNotGrantedNetworks.size + value.acNotGrantedNetworks.size
                    if (notGrantedVendorsCount == 0) {
                        binding.notGrantedVendors.visibility = View.GONE
                    } else {
                        binding.notGrantedVendors.text =
                            getString(
                                R.string.com_weldedor_string_count_not_granted_vendors,
                                notGrantedVendorsCount,
                            )
                        binding.notGrantedVendors.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun openVendorsList(view: View) {
        // The clicked view is not used. The activity and its isLoomit flag are passed to the
        // vendors screen.
        CMPVendorsActivity.launch(activity, activity.isLoomit)
    }
}
