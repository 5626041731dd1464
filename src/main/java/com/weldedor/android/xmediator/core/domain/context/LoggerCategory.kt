/*
 * Adds a shared CONTEXT-PROVIDER logging category to Category.Companion, created once.
 */
package com.weldedor.android.xmediator.core.domain.context

import com.drabenex.xmediator.core.utils.logging.Category

val Category.Companion.contextProvider: Category get() = contextProviderTag

private val contextProviderTag = Category("CONTEXT-PROVIDER")
