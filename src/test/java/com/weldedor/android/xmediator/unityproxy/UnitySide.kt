package com.weldedor.android.xmediator.unityproxy

import com.drabenex.android.xmediator.unityproxy.dto.ConsentInformationDto
import com.drabenex.android.xmediator.unityproxy.dto.InitResultDto
import com.drabenex.android.xmediator.unityproxy.dto.InitSettingsDto
import com.drabenex.android.xmediator.unityproxy.dto.UserPropertiesDto
import com.drabenex.android.xmediator.unityproxy.initialize.UnityInitCallback
import com.drabenex.xmediator.backend.StartedSdk
import java.lang.reflect.Proxy
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * What Unity's C# side is to the bridge: its script thread (not Android's main thread), on which [play] runs a script
 * while the main looper runs, and the listener objects it passes, which Unity builds as AndroidJavaProxy, a
 * java.lang.reflect.Proxy of the listener interface: [listener] records each call the bridge makes on one.
 */
object UnitySide {
    /**
     * A single thread named UnityMain, so every script runs off Android's main thread, as Unity's
     * calls do.
     */
    private val thread = Executors.newSingleThreadExecutor { Thread(it, "UnityMain") }

    /** Runs [script] on Unity's thread, the main looper running meanwhile; returns its value or throws its failure. */
    fun <T> play(timeoutMillis: Long = 60_000, script: () -> T): T {
        val future = thread.submit(Callable(script))
        // Scripts block while waiting for listener calls, and those calls need the main looper to
        // run, so it is idled here until the script ends.
        StartedSdk.idleUntil(timeoutMillis) { future.isDone }
        // A failed script surfaces here as an ExecutionException from Future.get.
        return future.get()
    }

    /** Starts the SDK as a game does, through XMediatorAdsProxy.startWith; returns what Unity's init callback gets. */
    fun start(appKey: String = StartedSdk.APP_KEY, settings: InitSettingsDto = settings()): InitResultDto {
        val activity = StartedSdk.activity
        return play {
            val callback = listener<UnityInitCallback>()
            XMediatorAdsProxy.startWith(activity, "2022.3.10f1", appKey, settings, callback)
            // Blocks Unity's thread until the first onInitCompleted; play keeps the looper running
            // meanwhile.
            callback.awaitCall("onInitCompleted")[0] as InitResultDto
        }
    }

    /**
     * Always requests all of StartedSdk.PLACEMENTS; consent and user default to null.
     */
    fun settings(consent: ConsentInformationDto? = null, user: UserPropertiesDto? = null) =
        InitSettingsDto(false, false, "1.0", StartedSdk.PLACEMENTS.toTypedArray(), user, consent)

    /** A listener object of type [T] as C# passes it; the calls it gets are read with [awaitCall]. */
    inline fun <reified T : Any> listener(): T = listener(T::class.java)

    fun <T : Any> listener(type: Class<T>): T {
        // Shared by the handler and awaitCall, and guarded by its own monitor.
        val calls = mutableListOf<Pair<String, List<Any?>>>()
        // The proxy also implements Recorder so awaitCall can reach the list. The Object methods
        // are answered directly so they are never recorded. Every other call returns null, which
        // fails for a method with a primitive return type.
        return type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type, Recorder::class.java)) { self, method, args ->
            when (method.name) {
                "calls" -> calls
                "toString" -> "Unity ${type.simpleName}"
                "hashCode" -> System.identityHashCode(self)
                "equals" -> self === args[0]
                else -> synchronized(calls) { calls.add(method.name to args.orEmpty().toList()); (calls as Object).notifyAll() }
                    .let { null }
            }
        })
    }

    /** Waits (on Unity's thread) for a call named [name] not awaited yet, and returns its arguments. */
    fun Any.awaitCall(name: String, timeoutMillis: Long = 30_000): List<Any?> {
        // Throws ClassCastException for any object not made by listener().
        val calls = (this as Recorder).calls()
        val end = System.currentTimeMillis() + timeoutMillis
        synchronized(calls) {
            // Rechecks every 100 ms and fails with the names seen so far once the deadline passes.
            while (calls.none { it.first == name }) {
                check(System.currentTimeMillis() < end) { "$this: no $name, only ${calls.map { it.first }}" }
                (calls as Object).wait(100)
            }
            // Removes the first matching call, so awaiting the same name again waits for the next
            // one, whatever other calls arrived in between.
            return calls.removeAt(calls.indexOfFirst { it.first == name }).second
        }
    }

    interface Recorder {
        fun calls(): MutableList<Pair<String, List<Any?>>>
    }
}
