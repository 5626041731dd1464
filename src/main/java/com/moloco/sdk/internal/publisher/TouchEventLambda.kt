/*
 * Passes a non-null touch event to the touch handler inside a coroutine scope, along with the
 * publisher's app services, both ad markups, its render state and the shared flow.
 */
package com.moloco.sdk.internal.publisher

import android.view.MotionEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.TouchHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

class TouchEventLambda(private val event: MotionEvent?, private val touchHandler: TouchHandler, private val publisher: AdPublisher, private val flow: MutableSharedFlow<*>) {
    suspend operator fun CoroutineScope.invoke() {
        // A null event is dropped and the handler is never called.
        if (event != null) {
            touchHandler.handleTouch(
                event,
                publisher.appServices(),
                publisher.adData().adMarkupLight(),
                publisher.adData().adMarkup(),
                publisher.renderState(),
                flow
            )
        }
    }
}
