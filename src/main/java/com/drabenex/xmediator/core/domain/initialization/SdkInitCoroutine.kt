/*
 * Runs the SDK startup sequence on the caller's coroutine. It initializes the consent reader and
 * logs run and app-state details. Depending on toggles, it then loads device properties, collects
 * the advertising ID and enables strict-mode detection, and it may gather CMP consent. Last, it
 * hands off to the initializer with the success and failure callbacks. Each step starts only after
 * the previous one returns.
 */
package com.drabenex.xmediator.core.domain.initialization

import android.app.Activity
import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabenex.android.xmediator.device_properties.DeviceProperties
import com.drabenex.android.xmediator.device_properties.DevicePropertiesLoader
import com.drabenex.xmediator.consent.ConsentResolver
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.strictmode.StrictModePolicies
import com.drabenex.xmediator.core.domain.initialization.utils.InitLogTags
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class SdkInitCoroutine(
    private val store: MediationInitializer,
    private val activity: Activity,
    private val settings: InitSettings,
    private val onSuccess: (InitResult) -> Unit,
    private val onFailure: (MediationResult) -> Unit,
    private val appKey: String
) {

    suspend fun start() {
        // Runs before every other step, so it comes ahead of CMP gathering and initialization.
        DependencyContainer.consentResolver.consentReader.init()
        XMediatorLogger.info(InitLogTags.initTag) {
            buildRunMessage(appKey, settings)
        }
        XMediatorLogger.debug(InitLogTags.initTag) {
            describeAppState(store)
        }
        // coroutineScope returns only after the launched IFA collection completes, so strict mode,
        // consent gathering and startInitialization all wait for it.
        coroutineScope {
            if (XMediatorToggles.devicePropertiesEnabled) {
                // The cast throws if the application context is not an Application.
                val appContext = activity.applicationContext as Application
                // The default properties plus the custom one become the active set
                DeviceProperties.allProperties =
                    DeviceProperties.baseProperties.toMutableList() + DeviceProperties.customProperties
                // The loader is built on the Default dispatcher and finishes before the IFA
                // collection is launched.
                withContext(Dispatchers.Default) {
                    DevicePropertiesLoader(appContext)
                }
                launch { store.collectDeviceIfa(activity) }
            }
        }
        if (XMediatorToggles.detectStrictModeViolationsEnabled) {
            StrictModePolicies.configureStrictMode()
        }
        // Runs only when consent information is present and CMP automation is enabled, and the
        // activity is passed through a WeakReference.
        settings.consentInformation?.takeIf { it.isCMPAutomationEnabled }?.let {
            val cmpService = DependencyContainer.cmpService
            cmpService.gatherConsent(WeakReference(activity), activity.application, it)
        }
        // Called last and receives the same callbacks that were given to this class.
        store.startInitialization(activity, settings, onSuccess, onFailure)
    }

    /**
     * Lifecycle states below STARTED (INITIALIZED, CREATED, DESTROYED) are reported as background,
     * and STARTED or RESUMED as foreground.
     */
    private fun describeAppState(store: MediationInitializer) =
        "App is in " + if (ProcessLifecycleOwner.get().lifecycle.currentState < Lifecycle.State.STARTED) "background" else "foreground"

    private fun buildRunMessage(appKey: String, settings: InitSettings) =
        "Running XMediator 1.115.2 | AppKey: $appKey | AppVersion: ${DependencyContainer.versionName} | Client version: ${settings.clientVersion}"
}
