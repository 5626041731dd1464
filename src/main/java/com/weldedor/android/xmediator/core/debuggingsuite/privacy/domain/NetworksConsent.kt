/*
 * Either Success, which splits networks into five lists by consent outcome, or NotAvailable.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain

internal sealed class NetworksConsent {
    /**
     * Not a data class, so two instances are equal only if they are the same object.
     */
    class Success(
        val tcfGrantedNetworks: List<NetworkConsent>,
        val acGrantedNetworks: List<NetworkConsent>,
        val tcfNotGrantedNetworks: List<NetworkConsent>,
        val acNotGrantedNetworks: List<NetworkConsent>,
        val unavailableNetworks: List<NetworkConsent>,
    ) : NetworksConsent()

    object NotAvailable : NetworksConsent()
}
