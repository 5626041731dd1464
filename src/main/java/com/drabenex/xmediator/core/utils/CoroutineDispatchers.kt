package com.drabenex.xmediator.core.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the SDK runs its work on; tests hand in their own. */
class CoroutineDispatchers(
    val main: CoroutineDispatcher = Dispatchers.Main,
    val io: CoroutineDispatcher = Dispatchers.IO,
    val default: CoroutineDispatcher = Dispatchers.Default,
    /** Serial: one task at a time, for work on shared state. */
    val background: CoroutineDispatcher = Dispatchers.Default.limitedParallelism(1),
)
