/*
 * Runs a changeable list of OkHttp interceptors from inside one installed interceptor, and keeps a
 * small registry of last events that interceptors can read. On each intercept the list is copied.
 * A chain of Link objects then walks the copy by index: each interceptor gets a chain whose
 * proceed moves on to the next one, and after the last, to the real OkHttp chain.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * The one interceptor the SDK's OkHttp client holds: it runs the interceptors added to it, in the order
 * they were added, and keeps the last event dispatched for each registered event type.
 */
internal object ApiInterceptors : Interceptor {

    private val interceptors = CopyOnWriteArrayList<Interceptor>()
    private val events = ConcurrentHashMap<KClass<*>, Any>()
    /**
     * dispatch ignores event types that were not registered here.
     */
    private val registeredEvents: MutableSet<KClass<*>> = ConcurrentHashMap.newKeySet()

    fun add(interceptor: Interceptor) {
        // Adding the same instance twice keeps a single entry, so it runs once per request.
        interceptors.addIfAbsent(interceptor)
    }

    fun register(eventType: KClass<*>) {
        registeredEvents.add(eventType)
    }

    fun dispatch(event: Any) {
        // The key is the event's exact runtime class, so an instance of a subclass is kept only if
        // that subclass was registered. A newer event replaces the older one.
        if (event::class in registeredEvents) {
            events[event::class] = event
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> lastEvent(eventType: KClass<T>): T? = events[eventType] as T?

    override fun intercept(chain: Interceptor.Chain): Response =
        Link(interceptors.toList(), 0, chain, chain.request()).proceed(chain.request())

    /**
     * Example with interceptors A and B: Link 0 runs A with Link 1; A's proceed runs B with Link
     * 2; B's proceed reaches chain.proceed. Interceptors added during a call are not in its copied
     * list.
     */
    private class Link(
        private val interceptors: List<Interceptor>,
        private val index: Int,
        private val chain: Interceptor.Chain,
        private val request: Request,
    ) : Interceptor.Chain by chain {

        // Returns the request handed to this link, so each interceptor sees the request as changed
        // by the ones before it. Every other Chain method is delegated to the outer chain.
        override fun request(): Request = request

        override fun proceed(request: Request): Response =
            if (index < interceptors.size) {
                interceptors[index].intercept(Link(interceptors, index + 1, chain, request))
            } else {
                // After the last interceptor, the request continues along the real OkHttp chain.
                chain.proceed(request)
            }
    }
}
