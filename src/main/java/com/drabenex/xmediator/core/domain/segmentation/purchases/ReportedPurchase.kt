/*
 * Describes one purchase as reported: its id, session, date, amount in a currency, and an optional
 * sku and name.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases

internal class ReportedPurchase(
    val id: String,
    val sessionId: String,
    val date: Long,
    val amount: Double,
    val currency: String,
    val sku: String?,
    val name: String?
) {

    /**
     * Lists every field in declaration order; a null sku or name is written as the text null.
     */
    override fun toString(): String {
        return buildString {
            append("ReportedPurchase(id=")
            append(id)
            append(", sessionId=")
            append(sessionId)
            append(", date=")
            append(date)
            append(", amount=")
            append(amount)
            append(", currency=")
            append(currency)
            append(", sku=")
            append(sku)
            append(", name=")
            append(name)
            append(")")
        }
    }

}
