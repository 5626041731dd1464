/*
 * Log category under which CMP automation messages are tagged.
 */
package com.drabenex.xmediator.core.domain.cmp

import com.drabenex.xmediator.core.utils.logging.Category

internal val CmpAutomationLogCategory = Category("CMP-AUTOMATION")
