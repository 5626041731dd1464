package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds weak references so that registration never keeps a rewarded instance alive.
 */
internal class MaxPreloadedAdCache<InstanceAd> {

    private val instances = ConcurrentHashMap<String, WeakReference<MaxRewarded>>()

    /**
     *  add MaxRewarded instance to the registry
     * return true if the instance was added to the registry or false if it is already registered
     * */
    fun register(instanceKey: String, instance: MaxRewarded): Boolean {
        // A key whose instance has been garbage-collected counts as free and is overwritten.
        if (instances.containsKey(instanceKey)) {
            val ref = instances[instanceKey]
            if (ref?.get() != null) {
                return false
            }
        }
        XMediatorLogger.debug(LogCategories.maxCategory) { "MaxPreloadedAd: Instance Key: $instanceKey added in use" }
        instances[instanceKey] = WeakReference(instance)
        return true
    }

    /**
     * remove a MaxRewarded instance from the registry
     * */
    fun unregister(instanceKey: String, instance: MaxRewarded) {
        if (instances.containsKey(instanceKey)) {
            val ref = instances[instanceKey]
            val refInstance = ref?.get()
            // Only the instance that holds the key can remove it. A call with another instance
            // leaves the entry in place.
            if (refInstance != null && refInstance == instance) {
                XMediatorLogger.debug(LogCategories.maxCategory) { "MaxPreloadedAd: Instance Key: $instanceKey removed" }
                instances.remove(instanceKey)
            }
        }
    }
}
