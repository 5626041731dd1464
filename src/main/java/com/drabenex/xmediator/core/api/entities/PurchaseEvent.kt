/*
 * Describes a purchase by amount, currency, optional sku and optional name.
 */
package com.drabenex.xmediator.core.api.entities

class PurchaseEvent @JvmOverloads constructor(
    val amount: Double,
    val currency: String,
    val sku: String?,
    val name: String? = null
) {
    override fun toString(): String {
        return "PurchaseEvent(amount=$amount, currency=$currency, sku=$sku, name=$name)"
    }
}
