/*
 * Exposes the SDK's static entry points, each of which delegates to DependencyContainer. Consent
 * and user-property writes are launched on the IO dispatcher and return before anything is stored,
 * while the getters read the current value synchronously, so a read straight after a write may
 * still see the old value. initialize first sets up the container on the caller's thread and then
 * runs the full initializer in the background, which reports through the given callbacks. Opening
 * the debugging suite picks one of two activities from the repository's scope.
 */
package com.drabenex.xmediator.core.api

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.di.DependencyContainer
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.LoomitDebuggingSuiteActivity
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.DebuggingSuiteActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object XMediatorSdk {

    @JvmStatic
    fun setConsentInformation(consentInformation: ConsentInformation) {
        // The scope is created per call and never kept, so the save cannot be cancelled, and two
        // quick calls may finish in either order on the IO pool.
        CoroutineScope(Dispatchers.IO).launch {
            DependencyContainer.consentInformationRepository.saveConsentInformation(consentInformation)
        }
    }

    @JvmStatic
    fun getConsentInformation(): ConsentInformation {
        return DependencyContainer.consentInformationRepository.getConsentInformation()
    }

    @JvmStatic
    fun setUserProperties(userProperties: UserProperties) {
        CoroutineScope(Dispatchers.IO).launch {
            DependencyContainer.userPropertiesManager.updateUserProperties(userProperties)
        }
    }

    internal fun getUserProperties(): UserProperties = DependencyContainer.userPropertiesManager.userProperties

    /**
     * Because initCallback has no default, Java gets two extra overloads: (activity, appKey,
     * initSettings, initCallback) with the default discard callback, and (activity, appKey,
     * initCallback) with both defaults.
     */
    @JvmStatic
    @JvmOverloads
    fun initialize(
        activity: Activity,
        appKey: String,
        initSettings: InitSettings = InitSettings(),
        initCallback: OnInitCallback,
        mediationCallback: OnDiscardedMediationCallback = { discardResult(it) },
    ) {
        // This runs synchronously before the coroutine starts, so the container is already set up
        // when the background job reads its initializer.
        DependencyContainer.initialize(
            application = activity.application,
            appKey = appKey,
            initSettings = initSettings
        )
        CoroutineScope(Dispatchers.IO).launch {
            DependencyContainer.initializer.initialize(
                activity = activity,
                appKey = appKey,
                initSettings = initSettings,
                initCallback = initCallback,
                mediationCallback = mediationCallback,
            )
        }
    }

    // Default mediation callback: the result is ignored.
    private fun discardResult(mediationResult: MediationResult) = Unit

    @JvmStatic
    fun openDebuggingSuite(context: Context) {
        // The repository is initialized on every open, before the opened flag is recorded and
        // before its scope is queried.
        DependencyContainer.debuggingSuiteRepository.init()
        DependencyContainer.debuggingSuiteRepository.setDebuggingSuiteOpened()
        // The Loomit activity is launched only when the repository reports the Loomit scope, and
        // the standard suite is launched otherwise.
        if (DependencyContainer.debuggingSuiteRepository.isLoomitScope()) {
            LoomitDebuggingSuiteActivity.launch(context)
        } else {
            DebuggingSuiteActivity.launch(context)
        }
    }
}
