/*
 * Mirrors four IAB consent keys from the app's preferences file into atomic holders and passes
 * changes on to registered ConsentObserver instances. readStoredConsent loads the stored values,
 * and notifyListener replays the non-default ones to a single listener. Once init has registered
 * this reader with the preferences, onSharedPreferenceChanged updates holders and observers as
 * keys change. In every path, unset values stay null for strings and -1 for the GDPR flag.
 */
package com.drabenex.xmediator.consent.infrastructure

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.drabenex.xmediator.consent.ConsentListener
import com.drabenex.xmediator.consent.ConsentLog
import com.drabenex.xmediator.consent.domain.ConsentObserver
import com.drabenex.xmediator.consent.domain.ConsentReader
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

internal class SharedPreferencesConsentReader(
    private val application: Application,
    coroutineScope: CoroutineScope
) : ConsentReader,
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Observers are called in the order they were added, and a listener added twice is called
     * twice.
     */
    private val listeners = mutableListOf<ConsentObserver>()

    private val tcString = AtomicReference<String?>(null)
    private val addtlString = AtomicReference<String?>(null)
    private val gdprApplies = AtomicInteger(-1)
    private val usPrivacyString = AtomicReference<String?>(null)

    /**
     * Opened on first use, so the disk read happens on whichever thread first touches it. The name
     * is the package name plus _preferences, the file Android's default shared preferences use.
     */
    private val preferences: Lazy<SharedPreferences> =
        lazy {
            application
                .applicationContext
                .getSharedPreferences(
                    "${application.applicationContext.packageName}_preferences",
                    Context.MODE_PRIVATE
                )
        }

    override fun init() {
        XMediatorLogger.debug(ConsentLog.tag) {
            initLogMessage()
        }
        // SharedPreferences holds change listeners weakly, so this reader must stay referenced
        // elsewhere to keep receiving callbacks.
        preferences.value.registerOnSharedPreferenceChangeListener(this)
    }

    /** Loads the currently stored consent values from the shared preferences. */
    fun readStoredConsent() {
        // Copies each key as stored, with absent keys becoming null or -1. Observers are not told
        // here; notifyListener does that.
        tcString.set(preferences.value.getString("IABTCF_TCString", null))
        addtlString.set(preferences.value.getString("IABTCF_AddtlConsent", null))
        usPrivacyString.set(preferences.value.getString("IABUSPrivacy_String", null))
        gdprApplies.set(preferences.value.getInt("IABTCF_gdprApplies", -1))
    }

    override fun registerListener(listener: ConsentObserver) {
        listeners.add(listener)
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // Reads the new string, logs it, and hands it to a notifier that stores it and calls every
        // observer.
        fun readAndNotify(key: String, function: (String?) -> Unit) {
            val value = sharedPreferences.getString(key, null)
            XMediatorLogger.debug(ConsentLog.tag) { keyChangedLogMessage(key, value) }
            function(value)
        }

        when (key) {
            "IABUSPrivacy_String" -> readAndNotify(key) { notifyUsPrivacyChanged(it) }
            "IABTCF_TCString" -> readAndNotify(key) { notifyTcStringChanged(it) }
            "IABTCF_AddtlConsent" -> readAndNotify(key) { notifyAddtlStringChanged(it) }
            "IABTCF_gdprApplies" -> {
                // Read with getInt and -1 as the missing value, so unlike the string keys it
                // bypasses readAndNotify.
                val value = sharedPreferences.getInt(key, -1)
                XMediatorLogger.debug(ConsentLog.tag) { gdprAppliesLogMessage(key, value) }
                gdprApplies.set(value)
                listeners.forEach { it.onGdprAppliesChanged(value) }
            }
            // Android reports a cleared file with a null key, so every holder resets and each
            // observer hears all four defaults. Keys not listed here are ignored.
            null -> {
                XMediatorLogger.debug(ConsentLog.tag) {
                    clearedLogMessage()
                }
                tcString.set(null)
                gdprApplies.set(-1)
                usPrivacyString.set(null)
                addtlString.set(null)
                listeners.forEach {
                    it.onTcStringChanged(null)
                    it.onGdprAppliesChanged(-1)
                    it.onUsPrivacyChanged(null)
                    it.onAddtlStringChanged(null)
                }
            }
        }
    }

    override fun notifyListener(listener: ConsentListener) {
        // Only non-null strings and a flag other than -1 are replayed, in the order TC,
        // additional, US privacy, GDPR; nothing is sent for values still unset.
        tcString.get()?.let {
            XMediatorLogger.debug(ConsentLog.tag) { notifyTcStringLogMessage(it) }
            listener.onTcStringChanged(it)
        }
        addtlString.get()?.let {
            XMediatorLogger.debug(ConsentLog.tag) { notifyAddtlStringLogMessage(it) }
            listener.onAddtlStringChanged(it)
        }
        usPrivacyString.get()?.let {
            XMediatorLogger.debug(ConsentLog.tag) { notifyUsPrivacyLogMessage(it) }
            listener.onUsPrivacyChanged(it)
        }
        gdprApplies.get().let {
            if (it != -1) {
                listener.onGdprAppliesChanged(it)
            }
        }
    }

    private fun notifyTcStringChanged(tcString: String?) {
        // Stored before observers run, so a later notifyListener replays this latest value.
        this.tcString.set(tcString)
        listeners.forEach { it.onTcStringChanged(tcString) }
    }

    private fun notifyAddtlStringChanged(addtlString: String?) {
        this.addtlString.set(addtlString)
        listeners.forEach { it.onAddtlStringChanged(addtlString) }
    }

    private fun notifyUsPrivacyChanged(usPrivacyString: String?) {
        this.usPrivacyString.set(usPrivacyString)
        listeners.forEach { it.onUsPrivacyChanged(usPrivacyString) }
    }

    private companion object {
        fun initLogMessage() =
            "DefaultConsentReader init"

        fun clearedLogMessage() =
            "Shared Preferences cleared"

        fun notifyTcStringLogMessage(it: String) =
            "Inform last TCString: $it"

        fun notifyAddtlStringLogMessage(it: String) =
            "Inform last ACString: $it"

        fun notifyUsPrivacyLogMessage(it: String) =
            "Inform last USPrivacy: $it"

        fun keyChangedLogMessage(key: String, value: String?) =
            "Key Changed: $key with value: $value"

        fun gdprAppliesLogMessage(key: String, value: Int) =
            "Key Changed: $key with value: $value"
    }
}
