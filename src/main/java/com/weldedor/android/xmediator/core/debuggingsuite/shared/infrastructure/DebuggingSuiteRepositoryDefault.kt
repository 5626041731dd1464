package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import com.drabenex.xmediator.core.utils.logging.Category

private val debuggingSuiteTag = Category("DEBUGGING-SUITE")

val Category.Companion.debuggingSuite: Category
    get() = debuggingSuiteTag
