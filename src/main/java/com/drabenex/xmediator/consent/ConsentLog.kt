/*
 * Holds the log category used for consent messages.
 */
package com.drabenex.xmediator.consent

import com.drabenex.xmediator.core.utils.logging.Category

internal object ConsentLog {
    val tag = Category("CONSENT")
}
