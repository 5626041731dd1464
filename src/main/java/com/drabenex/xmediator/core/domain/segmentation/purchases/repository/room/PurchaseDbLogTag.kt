/*
 * Log category for messages from the purchases database.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases.repository.room

import com.drabenex.xmediator.core.utils.logging.Category

internal object PurchaseDbLogTag {
    val TAG = Category("PURCHASE-DB")
}
