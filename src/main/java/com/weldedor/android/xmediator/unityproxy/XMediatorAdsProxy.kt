/*
 * Exposes static entry points that forward game-engine calls to XMediatorAds, converting DTOs to
 * core types on the way in and core results back to DTOs on the way out. Setters, start-up and the
 * debugging suite are posted to the main-thread executor and return at once. The two getters
 * instead block the caller until the read finishes on the main coroutine dispatcher. Start-up
 * wraps the engine's init callback so the result is converted and delivered on the background
 * executor, followed by a log line carrying the engine version.
 */
package com.weldedor.android.xmediator.unityproxy

import android.app.Activity
import android.content.Context

import com.drabenex.android.xmediator.unityproxy.dto.ConsentInformationDto
import com.drabenex.android.xmediator.unityproxy.dto.InitSettingsDto
import com.drabenex.android.xmediator.unityproxy.dto.UserPropertiesDto
import com.drabenex.android.xmediator.unityproxy.dto.toInitResultDto
import com.drabenex.android.xmediator.unityproxy.executors.BackgroundThreadExecutor
import com.drabenex.android.xmediator.unityproxy.executors.MainThreadExecutor
import com.drabenex.android.xmediator.unityproxy.initialize.UnityInitCallback
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.api.XMediatorAds

import java.util.concurrent.Executor

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

public object XMediatorAdsProxy {
    /**
     * Posted work goes through these two executors, while mainContext is used only by the blocking
     * getters.
     */
    private var backgroundThreadExecutor: Executor = BackgroundThreadExecutor
    private var mainThreadExecutor: Executor = MainThreadExecutor
    private val mainContext: CoroutineContext = Dispatchers.Main

    @JvmStatic
    public fun startWith(
        activity: Activity,
        unityVersion: String,
        appKey: String,
        initSettingsDto: InitSettingsDto,
        initCallback: UnityInitCallback
    ) {
        // Returns before the SDK has started, and the engine learns the outcome only through
        // initCallback on the background executor.
        runOnUiThread {
            XMediatorAds.startWith(
                activity,
                appKey,
                initSettingsDto.toInitSettings(),
                initCallback(initCallback, unityVersion)
            )
        }
    }

    @JvmStatic
    public fun setUserProperties(userProperties: UserPropertiesDto) {
        runOnUiThread {
            XMediatorAds.setUserProperties(userProperties.toUserProperties())
        }
    }

    /**
     * Unlike the setters, this returns its value synchronously, so the calling thread waits until
     * the read and conversion have run on the main dispatcher.
     */
    @JvmStatic
    public fun getUserProperties(): UserPropertiesDto =
        runBlockingMainThread {
            UserPropertiesDto.from(XMediatorAds.getUserProperties())
        }

    @JvmStatic
    public fun setConsentInformation(consentInformation: ConsentInformationDto) {
        runOnUiThread {
            XMediatorAds.setConsentInformation(consentInformation.toConsentInformation())
        }
    }

    @JvmStatic
    public fun getConsentInformation(): ConsentInformationDto =
        runBlockingMainThread {
            ConsentInformationDto.from(
                XMediatorAds.getConsentInformation()
            )
        }

    @JvmStatic
    public fun openDebuggerSuite(context: Context) {
        runOnUiThread {
            XMediatorAds.openDebuggingSuite(context)
        }
    }

    /**
     * Adapts UnityInitCallback to the plain lambda XMediatorAds expects, re-posting to the
     * background executor so the engine callback runs there whatever thread reports the result.
     */
    private fun initCallback(
        callback: UnityInitCallback,
        unityVersion: String
    ): (InitResult) -> Unit =
        { initResult ->
            runOnBackgroundThread {
                callback.onInitCompleted(initResult.toInitResultDto())
                // Runs after the callback within the same background task, so the version is
                // logged only once init has completed.
                logUnityVersion(unityVersion)
            }
        }

    private fun runOnUiThread(function: () -> Unit) {
        mainThreadExecutor.execute { function() }
    }

    private fun runOnBackgroundThread(function: () -> Unit) {
        backgroundThreadExecutor.execute { function() }
    }

    /**
     * runBlocking with the main dispatcher runs function on the main thread and blocks the caller
     * until it returns, and any exception it throws propagates to the caller.
     */
    private fun <T> runBlockingMainThread(function: () -> T): T = runBlocking(mainContext) { function() }

    private fun logUnityVersion(unityVersion: String) {
        XMediatorLogger.info(Category("INIT")) {
            "Game engine name: Unity | " +
                "Game engine version: $unityVersion"
        }
    }
}
