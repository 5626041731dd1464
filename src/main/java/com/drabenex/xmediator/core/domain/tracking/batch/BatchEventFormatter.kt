/*
 * Supplies the log category for batch events and renders event lists as comma-separated "id:
 * event" entries for log messages.
 */
package com.drabenex.xmediator.core.domain.tracking.batch

import com.drabenex.xmediator.core.utils.logging.Category

private val TAG = Category("BATCH-EVENTS")

internal val Category.Companion.batchEvents: Category
    get() = TAG

internal fun List<BatchEvent>.formatEvents(): String =
    joinToString {
        it.describeEvent()
    }

private fun BatchEvent.describeEvent(): String = "${this.id}: ${this.event}"
