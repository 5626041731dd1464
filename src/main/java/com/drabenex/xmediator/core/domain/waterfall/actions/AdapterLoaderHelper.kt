/*
 * Gives adapter loading code its log category and two ways to run an action. JvmName makes these
 * functions appear to Java as the AdapterLoaderHelper class.
 */
@file:JvmName("AdapterLoaderHelper")

package com.drabenex.xmediator.core.domain.waterfall.actions

import android.os.Handler
import android.os.Looper
import com.drabenex.xmediator.core.utils.logging.Category

private val category: Category = Category("ADAPTER-LOADER")

internal val Category.Companion.adapterLoader: Category get() = category

/**
 * The action is posted to the main looper and runs later, even when the caller is already on the
 * main thread.
 */
internal fun runOnMainThread(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post { runAction(action) }
}

/**
 * Runs the action at once on the calling thread.
 */
internal fun runAction(action: () -> Unit) {
    action.invoke()
}
