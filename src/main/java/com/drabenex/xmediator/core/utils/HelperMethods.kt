/*
 * Gathers shared helpers: wrappers that run a block, log any Throwable through XMediatorLogger and
 * return a fallback, and a wrapper that turns a suspend request into an Either of HttpError or
 * result. It also holds timing, load-result lookups and type and enum casts. The logging wrappers
 * share one format: the message at warning level and the full stack trace at debug, both prefixed
 * "(HelperMethods) safeCall:".
 */
package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.Duration2
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.net.SocketTimeoutException
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * runCatching catches every Throwable, so the caller gets either func's result or default.
 */
internal fun <T> safeCall(default: T, func: () -> T): T = runCatching {
    func()
}.getOrElse {
    XMediatorLogger.warning { "(HelperMethods) safeCall: ${it.message}" }
    XMediatorLogger.debug { "(HelperMethods) safeCall: ${it.stackTraceToString()}" }
    default
}

private fun Throwable.errorMessage(): String = "Error: $message"
private fun Throwable.stackTraceMessage(): String = "Stacktrace: ${stackTrace.joinToString(separator = "\n")}"

/**
 * Returns func's value on success, or Unit on failure after error has run and the two log lines
 * are written.
 */
internal inline fun <T> safeCall(
    error: (Throwable) -> Unit = {},
    func: () -> T
): Any? = runCatching {
    func()
}.onFailure {
    error(it)
    XMediatorLogger.warning { "(HelperMethods) safeCall: ${it.message}" }
    XMediatorLogger.debug { "(HelperMethods) safeCall: ${it.stackTraceToString()}" }
}.getOrElse { Unit }

/**
 * Uses the first succeeded instance in list order; null when none succeeded or it carries no
 * information.
 */
internal fun InternalLoadResult.getNetworkName(): String? =
    instances.filterIsInstance<InstanceOutcome.SucceededOutcome>().firstOrNull()?.information?.name

internal val InternalLoadResult.subNetworkName: String?
    get() = instances.filterIsInstance<InstanceOutcome.SucceededOutcome>().firstOrNull()?.subNetwork

private val apiRequestCategory = Category("API-REQUEST")

internal val Category.Companion.apiRequest: Category get() = apiRequestCategory

/**
 * Any exception from block becomes an error value after logging under API-REQUEST: a socket
 * timeout maps to SocketTimeout, anything else to Unexpected with its message or "".
 */
internal suspend fun <T : Any> handleRequest(block: suspend () -> T): Either<HttpError, T> = runCatching {
    block()
}.fold(
    onSuccess = {
        success(it)
    },
    onFailure = {
        XMediatorLogger.error(Category.apiRequest) { it.errorMessage() }
        XMediatorLogger.debug(Category.apiRequest) { it.stackTraceMessage() }
        error(
            when (it) {
                is SocketTimeoutException -> HttpError.SocketTimeout
                else -> HttpError.Unexpected(it.message ?: "")
            }
        )
    }
)

/**
 * The duration is after minus before on the given clock, so readings of 1000 and 1250 give 250. If
 * block throws, no pair is returned and the exception propagates.
 */
internal inline fun <T> measureTimeAndReturn(
    timeProvider: Clock,
    block: () -> T
): Pair<Duration2, T> {
    val before = timeProvider.nowMillis()
    val response = block()
    val after = timeProvider.nowMillis()
    return Duration2(after.minus(before)) to response
}

/**
 * Falls back to 50 when the ad configuration sets no impression timeout.
 */
internal val InternalLoadResult.impressionTimeout: Long get() = adConfiguration.impressionTimeout ?: 50L

/**
 * Keeps the last dash-separated group, the final 12 hex characters of a standard UUID string.
 */
internal fun UUID.short(): String = this.toString().split("-").last()

internal inline fun <reified T> Any.asTypeOrNull(): T? = if (this is T) this else null
internal inline fun <reified T> Any.asTypeOrDefault(defaultValue: T): T = if (this is T) this else defaultValue

/**
 * Matches the constant of T whose name equals value.toString() exactly, case included; null when
 * no constant matches.
 */
internal inline fun <reified T : Enum<T>, V> ((Any?) -> Any?).find(value: V): T? {
    return enumValues<T>().find { (it as Enum<T>).name == value.toString() }
}

internal val Throwable.safeMessage: String get() = "(HelperMethods) safeCall: $message"

internal val Throwable.safeStackTrace: String get() = "(HelperMethods) safeCall: ${stackTraceToString()}"

/**
 * Builds the same text as safeMessage, but only when invoked.
 */
internal class SafeCallMessageSupplier(private val throwable: Throwable) : () -> String {
    override fun invoke(): String = throwable.safeMessage
}

internal class SafeCallStackTraceSupplier(private val throwable: Throwable) : () -> String {
    override fun invoke(): String = throwable.safeStackTrace
}

/** Runs [func]; a failure is logged and [default] is returned instead. */
internal inline fun <T> doSafe(default: T, func: () -> T): T = try {
    // Being inline, func may call suspend functions of the enclosing function and return from it
    // directly.
    func()
} catch (throwable: Throwable) {
    XMediatorLogger.warning { throwable.safeMessage }
    XMediatorLogger.debug { throwable.safeStackTrace }
    default
}

/**
 * Runs func for its effect and swallows any failure after logging it.
 */
internal inline fun doSafe(func: () -> Unit) = doSafe(Unit, func)

/** The epoch time in milliseconds of the given number of hours before now. */
internal val getEpochHoursFromNow: (Int) -> Long = { hours ->
    System.currentTimeMillis() - TimeUnit.HOURS.toMillis(hours.toLong())
}
