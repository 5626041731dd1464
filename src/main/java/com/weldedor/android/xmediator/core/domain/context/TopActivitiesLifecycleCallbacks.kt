package com.weldedor.android.xmediator.core.domain.context

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * The TopActivitiesLifecycleCallbacks is an Application.ActivityLifecycleCallbacks implementation
 * that keeps track of the activities of an Android app through their lifecycle callbacks.
 *
 * Each activity is held through a WeakReference, so it will not leak any context. The instances are
 * kept in a ConcurrentHashMap keyed by hash code, and the top activity is the most recently created or
 * resumed one that is still alive, or else the first one found in the map that has not been garbage collected.
 */
internal object TopActivitiesLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Keyed by hashCode, so two live activities with equal hash codes overwrite each other's
     * entry.
     */
    private val activities: ConcurrentHashMap<Int, WeakReference<Activity>> = ConcurrentHashMap()

    /**
     * Volatile so a reference written in a lifecycle callback is seen by threads reading
     * topActivity.
     */
    @Volatile
    private var lastActivity: WeakReference<Activity>? = null

    /**
     * lastActivity counts only while its hash code is still in the map, so a destroyed but
     * uncollected activity is skipped. The fallback takes any live entry, since map iteration
     * order is unspecified. Every read logs.
     */
    val topActivity: Activity?
        get() = (lastActivity?.get()?.takeIf { activities.containsKey(it.hashCode()) }
            ?: activities.values.firstNotNullOfOrNull { it.get() })?.also { activity -> logProvide(activity) }

    private fun logProvide(activity: Activity) {
        XMediatorLogger.debug(Category.contextProvider) { activity.topActivityMessage() }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        activities[activity.hashCode()] = WeakReference(activity)
        lastActivity = WeakReference(activity)
        logCreatedActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // Not needed
    }

    override fun onActivityResumed(activity: Activity) {
        // Only the last reference is updated. An activity missing from the map is rejected by
        // topActivity.
        lastActivity = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // Not needed
    }

    override fun onActivityStopped(activity: Activity) {
        // Not needed
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Not needed
    }

    override fun onActivityDestroyed(activity: Activity) {
        // lastActivity is not cleared here. The containsKey check in topActivity covers it.
        activities.remove(activity.hashCode())
        logDestroyedActivity(activity)
    }

    fun registerWith(activity: Activity) {
        // Failures are logged as a warning and never thrown to the caller.
        runCatching {
            XMediatorLogger.debug(Category.contextProvider) { activity.registerWithMessage() }
            // Unregistering first keeps repeated registerWith calls from registering these
            // callbacks twice.
            activity.application.unregisterActivityLifecycleCallbacks(this)
            // This activity already exists, so onActivityCreated will not fire for it. It is
            // seeded into the map by hand.
            activities[activity.hashCode()] = WeakReference(activity)
            lastActivity = WeakReference(activity)
            activity.application.registerActivityLifecycleCallbacks(this)
        }.onFailure { logFailure(it) }
    }

    private fun logFailure(exception: Throwable) {
        XMediatorLogger.warning(Category.contextProvider) { "Failed to register activity lifecycle callbacks: ${exception.message}" }
    }
}

internal fun Activity.topActivityMessage() =
    "returned top activity: ${this.javaClass.name} hashCode: ${this.hashCode()}"

private fun Activity.registerWithMessage() =
    "registerWith: ${this.javaClass.name} ${this.hashCode()}"

private fun logCreatedActivity(activity: Activity) {
    XMediatorLogger.debug(Category.contextProvider) { activityCreatedMessage(activity) }
}
private fun logDestroyedActivity(activity: Activity) {
    XMediatorLogger.debug(Category.contextProvider) { activityDestroyedMessage(activity) }
}

private fun activityCreatedMessage(activity: Activity) =
    "onActivityCreated: ${activity.javaClass.name} hashCode: ${activity.hashCode()}"

private fun activityDestroyedMessage(activity: Activity) =
    "onActivityDestroyed: ${activity.javaClass.name} hashCode: ${activity.hashCode()}"
