/*
 * Collects log lines and posts them in batches to a remote HTTP endpoint. log only hands each
 * message to the PaperTrailActor's channel. A coroutine on an IO scope wakes every five seconds,
 * flushes the actor's buffer and, when lines are present, posts them joined by newlines as plain
 * text. Send failures other than cancellation are ignored, so that batch is lost.
 */
package com.drabenex.xmediator.core.utils.logging.loggers

import com.drabenex.xmediator.core.domain.papertrail.PaperTrailActor
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit

internal class PapertrailLogger(
    private val host: String,
    private val token: String
) {
    private val logBuffer: PaperTrailActor
    private val api: PapertrailApi

    companion object {
        private const val SEND_INTERVAL_MS = 5000L
    }

    init {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        logBuffer = PaperTrailActor(scope)

        val fixedBaseUrl = if (host.endsWith("/")) host else "$host/"

        api = Retrofit.Builder()
            .baseUrl(fixedBaseUrl)
            .build()
            .create(PapertrailApi::class.java)

        val handler = CoroutineExceptionHandler { _, _ -> }
        // An initial delay of 0 makes the first tick fire immediately, then once every
        // SEND_INTERVAL_MS.
        val tickerChannel = ticker(SEND_INTERVAL_MS, 0)

        // On every tick, flush the buffered logs and post them if there are any
        scope.launch(handler) {
            tickerChannel.consumeEach {
                val logsToSend = logBuffer.flush()
                if (logsToSend.isNotEmpty()) {
                    try {
                        sendLogs(logsToSend)
                    } catch (e: CancellationException) {
                        // Rethrown so that cancelling the scope still ends the tick loop.
                        throw e
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    private suspend fun sendLogs(logs: List<String>) {
        val body = logs.joinToString("\n").toRequestBody("text/plain".toMediaType())
        val baseUrl = if (host.endsWith("/")) host.removeSuffix("/") else host

        api.postLogs(baseUrl, token, body)
    }

    suspend fun log(message: String) {
        // Only enqueues the message; it is sent on a later tick.
        logBuffer.channel.send(PaperTrailActor.LogMessage(message))
    }
}
