/*
 * Looks up the object under key in controller and, when type accepts it, posts a PostNamedTask
 * carrying it and name to the UI thread. A null lookup goes to reportMissing, and a mismatched
 * class goes to reportWrongType.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.utils.UiUtils
import kotlinx.coroutines.CoroutineScope

class LoadAndPostNamedCoroutine(
    private val controller: RenderController,
    private val key: String,
    private val tag: String,
    private val type: Class<*>,
    private val message: String,
    private val name: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val instance = controller.lookup(key)
        if (instance == null) {
            RenderController.reportMissing(controller, tag, key)
            return
        }
        // name is fixed when the coroutine is built and goes to the task unchanged on every run.
        if (type.isInstance(instance)) {
            if (type.isInstance(instance)) {
                UiUtils.onUiThread(PostNamedTask(instance, name))
            }
            return
        }
        RenderController.reportWrongType(controller, tag, key, message)
    }
}
