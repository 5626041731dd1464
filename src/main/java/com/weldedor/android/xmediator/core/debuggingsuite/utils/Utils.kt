/*
 * Stateless extension helpers for the debugging suite's screens: a toolbar share button, a
 * plain-text share chooser, pretty JSON output, a density conversion and a repeating tick flow.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.utils

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import com.drabenex.xmediator.core.R
import com.google.gson.GsonBuilder
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow

fun LoomitToolbar.Buttons.addShareButton(onClick: () -> Unit) {
    button {
        id = R.id.button_share
        icon = R.drawable.com_weldedor_drawable_share
        contentDescription = R.string.com_weldedor_string_share
        // Wrapping onClick defers the call until the button is tapped.
        action = { onClick() }
    }
}

fun Activity.share(title: String, content: String) {
    val intent = android.content.Intent()
    intent.action = android.content.Intent.ACTION_SEND
    intent.putExtra(android.content.Intent.EXTRA_TEXT, content)
    intent.type = "text/plain"
    // The title labels the chooser only; it is not sent as a subject extra.
    startActivity(android.content.Intent.createChooser(intent, title))
}

fun Any.toJsonString(): String = GsonBuilder().setPrettyPrinting().create().toJson(this)

/**
 * Truncates toward zero: 3 at density 1.5 gives 4.5, so 4.
 */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Emits [Unit] after [initialDelay] and then once every [period].
 */
fun tickerFlow(period: Duration, initialDelay: Duration = Duration.ZERO): Flow<Unit> = flow {
    // With the default zero delay the first Unit is emitted at once.
    delay(initialDelay)
    // Never ends by itself; only cancelling the collector stops it.
    while (true) {
        emit(Unit)
        delay(period)
    }
}.cancellable()
