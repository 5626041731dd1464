/*
 * Collects log messages in a coroutine actor and returns them in batches. Callers send LogMessage
 * or FlushRequest commands through one channel, and the actor handles them one at a time in
 * arrival order. Only the actor coroutine touches the buffer, so no lock is needed.
 */
package com.drabenex.xmediator.core.domain.papertrail

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor

internal class PaperTrailActor(scope: CoroutineScope) {

    sealed class ActorCommand
    class LogMessage(val message: String) : ActorCommand()
    class FlushRequest(val deferred: CompletableDeferred<List<String>>) : ActorCommand()

    // Buffers logged messages; a flush request hands over a copy and clears the buffer.
    val channel: SendChannel<ActorCommand> = scope.actor<ActorCommand> {
        val messages = mutableListOf<String>()
        for (msg in channel) {
            when (msg) {
                is LogMessage -> messages.add(msg.message)
                is FlushRequest -> {
                    // The caller gets a copy because the next line clears the buffer, which the
                    // caller would otherwise share.
                    msg.deferred.complete(messages.toMutableList())
                    messages.clear()
                }
            }
        }
    }

    suspend fun flush(): List<String> {
        val deferred = CompletableDeferred<List<String>>()
        channel.send(FlushRequest(deferred))
        // Suspends until the actor reaches this request, so any message sent before it is
        // included.
        return deferred.await()
    }
}
