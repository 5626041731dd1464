package com.weldedor.android.xmediator.core.debuggingsuite.debug

import android.app.Activity
import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnAdInspectorClosedListener
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite

import java.lang.reflect.Proxy

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Helper class for managing developer-only preferences and features.
 */
object DeveloperSettingsHelper {

    /**
     * Renaming this key orphans any code already stored under the old name.
     */
    private val fakeCountryCodeKey = stringPreferencesKey("x3m_fake_country_code")
    private var dataStore: DataStore<Preferences>? = null
    /**
     * Null until the load in setDataStore finishes, or when no code is stored; background
     * coroutines write it.
     */
    var customCountryCode: String? = null

    /**
     * Initializes the helper with a [DataStore] instance and loads existing preferences.
     *
     * Loads the stored country code asynchronously on [Dispatchers.IO].
     *
     * @param dataStore The preferences data store for persisting developer settings.
     */
    fun setDataStore(dataStore: DataStore<Preferences>) {
        this.dataStore = dataStore
        // The load runs after this call returns, so customCountryCode can still be null right
        // after setDataStore.
        CoroutineScope(Dispatchers.IO).launch {
            // The field is read again when the coroutine runs, so the store set by the latest
            // setDataStore call is the one loaded.
            val localDataStore = this@DeveloperSettingsHelper.dataStore ?: run {
                customCountryCode = null
                return@launch
            }
            // Only one snapshot is taken; later store changes reach the cache only through
            // setFakeCountryCode.
            val preferences = localDataStore.data.first()
            customCountryCode = preferences[fakeCountryCodeKey]
        }
    }

    /**
     * Sets a fake country code for debug/testing purposes.
     *
     * The value is persisted to DataStore (when one is set) and also cached in memory
     * so consumers can read it immediately without blocking.
     *
     * @param code The country code to fake, or null/empty to remove.
     */
    fun setFakeCountryCode(code: String?) {
        // Both the persisted value and the cache change only inside this coroutine, so a read
        // right after this call may still see the old code.
        CoroutineScope(Dispatchers.IO).launch {
            val localDataStore = dataStore
            localDataStore?.edit { preferences ->
                XMediatorLogger.debug(Category.debuggingSuite) { fakeCountryCodeLogMessage(code) }
                // Null or empty removes the key rather than storing an empty string.
                if (code.isNullOrEmpty()) {
                    preferences.remove(fakeCountryCodeKey)
                } else {
                    // Stored uppercased, e.g. "us" becomes "US".
                    preferences[fakeCountryCodeKey] = code.uppercase()
                }
            }
            // This runs after the edit completes, or right away when no store is set; an empty
            // code leaves the cache as "" rather than null.
            customCountryCode = code?.uppercase()
        }
    }

    /**
     * Opens Max's mediation debugger activity.
     *
     * @param context The Android context to launch the activity from.
     */
    fun openMaxMediationDebugger(context: Context) {
        try {
            // The adapter class is looked up by name, so this module builds without it; when it is
            // absent, ClassNotFoundException ends in the catch and is only logged.
            val clazz =
                Class.forName("com.drabenex.xmediator.mediation.applovin.max.MaxDebuggerUtilsKt")
            val method = clazz.getMethod("openMediationDebugger", Context::class.java)
            // top-level Kotlin functions are static, so invoke takes a null receiver
            method.invoke(null, context)
        } catch (@Suppress("TooGenericExceptionCaught") exception: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) { mediationDebuggerFailureMessage(exception) }
        }
    }

    /**
     * Opens Max's creative debugger activity.
     *
     * @param context The Android context to launch the activity from.
     */
    fun openCreativeDebugger(context: Context) {
        try {
            val clazz = Class.forName("com.drabenex.xmediator.mediation.applovin.max.MaxDebuggerUtilsKt")
            val method = clazz.getMethod("openCreativeDebugger", Context::class.java)
            // top-level Kotlin functions are static, so invoke takes a null receiver
            method.invoke(null, context)
        } catch (@Suppress("TooGenericExceptionCaught") exception: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) { creativeDebuggerFailureMessage(exception) }
        }
    }

    /**
     * Opens Fairbid's test suite activity.
     *
     * @param activity The activity to launch the test suite from.
     */
    fun openFairbidTestSuite(activity: Activity) {
        try {
            val clazz = Class.forName("com.drabenex.xmediator.mediation.fairbid.utils.TestSuiteUtilsKt")
            val method = clazz.getMethod("openTestSuite", Activity::class.java)
            // top-level Kotlin functions are static, so invoke takes a null receiver
            method.invoke(null, activity)
        } catch (@Suppress("TooGenericExceptionCaught") exception: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) { fairbidFailureMessage(exception) }
        }
    }

    /**
     * Opens Google Ad Inspector for the given context.
     *
     * Falls back to opening it directly through [MobileAds] if the adapter call fails.
     *
     * @param context The Android context to open the ad inspector from.
     */
    fun openGoogleAdInspector(context: Context) {
        try {
            val clazz = Class.forName("com.drabenex.xmediator.mediation.google_ads.utils.AdInspectorUtilsKt")
            val method = clazz.getMethod("openAdInspector", Context::class.java, Runnable::class.java)
            // top-level Kotlin functions are static, so invoke takes a null receiver
            method.invoke(null, context, adInspectorClosedCallback())
        } catch (@Suppress("TooGenericExceptionCaught") exception: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) { adInspectorFailureMessage(exception) }
            // The fallback also runs when the adapter is present but its call throws.
            openAdInspectorReflective(context)
        }
    }

    /**
     * Opens the LevelPlay integration test suite.
     *
     * @param context The Android context to launch the test suite from.
     */
    fun openLevelPlayTestSuite(context: Context) {
        try {
            val clazz = Class.forName("com.drabenex.xmediator.mediation.levelplay.LevelPlayExtensionsKt")
            val method = clazz.getMethod("openIntegrationTestSuite", Context::class.java)
            // top-level Kotlin functions are static, so invoke takes a null receiver
            method.invoke(null, context)
        } catch (@Suppress("TooGenericExceptionCaught") exception: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) { levelPlayFailureMessage(exception) }
        }
    }

    /**
     * Opens AdInspector using pure Java reflection via a proxy.
     *
     * @param context The Android context to open the ad inspector from.
     */
    fun openAdInspectorReflective(context: Context) {
        try {
            XMediatorLogger.debug(Category.debuggingSuite) { adInspectorFallbackMessage() }
            // MobileAds is referenced directly, so this fallback needs the Google Mobile Ads
            // library; only the method is looked up reflectively.
            val adsClass = MobileAds::class.java
            val method = adsClass.getMethod(
                "openAdInspector",
                Context::class.java,
                OnAdInspectorClosedListener::class.java,
            )
            val listenerClass = OnAdInspectorClosedListener::class.java
            // Only onAdInspectorClosed triggers the closed log; every other call on the proxy
            // returns null.
            val proxy = Proxy.newProxyInstance(
                listenerClass.classLoader,
                arrayOf(listenerClass),
            ) { _, proxyMethod, _ ->
                if (proxyMethod.name == "onAdInspectorClosed") {
                    adInspectorClosedCallback().run()
                }
                null
            }
            method.invoke(null, context, proxy)
        } catch (@Suppress("TooGenericExceptionCaught") exception: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) { adInspectorFallbackFailureMessage(exception) }
        }
    }

    // region Message Formatting

    private fun fakeCountryCodeLogMessage(code: String?) = "Fake country code set: $code"

    fun adInspectorClosedMessage() = "Google's AdInspector closed."

    fun adInspectorFallbackMessage() = "Attempting to open Google's AdInspector using fallback"

    fun mediationDebuggerFailureMessage(exception: Exception) =
        "Couldn't open Max's Mediation Debugger through adapter: ${exception.message}, stacktrace: ${
            exception.stackTraceToString()
        }"

    fun creativeDebuggerFailureMessage(exception: Exception) =
        "Couldn't open Max's Creative Debugger through adapter: ${exception.message}, stacktrace: ${
            exception.stackTraceToString()
        }"

    fun fairbidFailureMessage(exception: Exception) =
        "Couldn't open Fairbid Test Suite through adapter: ${exception.message}, stacktrace: ${
            exception.stackTraceToString()
        }"

    fun adInspectorFailureMessage(exception: Exception) =
        "Couldn't open Google's AdInspector through adapter: ${exception.message}, stacktrace: ${
            exception.stackTraceToString()
        }"

    fun levelPlayFailureMessage(exception: Exception) =
        "Couldn't open LevelPlay's Test Suite through adapter: ${exception.message}, stacktrace: ${
            exception.stackTraceToString()
        }"

    fun adInspectorFallbackFailureMessage(exception: Exception) =
        "Couldn't open Google's AdInspector using fallback: ${exception.message}, , stacktrace: ${
            exception.stackTraceToString()
        }"

    // endregion

    // region Internal Helpers

    private fun adInspectorClosedCallback(): Runnable =
        Runnable { XMediatorLogger.debug(Category.debuggingSuite) { adInspectorClosedMessage() } }

    /**
     * Inside this object, this takes precedence over the standard library's
     * Throwable.stackTraceToString. It prints only this exception's own frames and no causes, e.g.
     * "java.lang.ClassNotFoundException: x\n\tat ...".
     */
    private fun Exception.stackTraceToString(): String {
        // Read once, because each getStackTrace call returns a fresh copy of the array.
        val localStackTrace = stackTrace
        return buildString {
            append("${javaClass.name}: $message\n")
            localStackTrace.forEach { element ->
                append("\tat $element\n")
            }
        }
    }

    // endregion
}
