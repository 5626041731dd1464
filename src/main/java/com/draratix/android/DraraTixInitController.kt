/*
 * Shares one DraraTix initialization across every ad request in the process. Each request wraps
 * its success and failure lambdas in a listener. That listener is either answered at once or
 * queued until the SDK reports back through onInitialized. The first distributor ID seen is kept,
 * and any later request with a different ID fails immediately. A failed SDK result sets
 * hasFailedInitialization, after which every later request fails without retrying.
 */
package com.draratix.android

import android.content.Context
import android.util.Log
import com.draratix.android.sdk.core.DraraTix
import com.draratix.android.sdk.core.DraraTixIf
import com.draratix.android.sdk.core.DraraTixState
import com.draratix.android.sdk.core.InitResult

/**
 * Helper class for holding state about the DraraTix SDK initialization status.
 */
internal object DraraTixInitController : DraraTixIf.DraraTixInitializationListener {
    private const val TAG = "DraraTix"

    /**
     * Written only from the SDK result in onInitialized. Once true, no new initialization is
     * attempted for any request.
     */
    private var hasFailedInitialization = false
    /**
     * Holds requests waiting on an initialization in progress. onInitialized notifies them and
     * then clears the list, so each queued listener is answered once.
     */
    private val initListeners = ArrayList<InitializationListener>()
    private var distributorID: String? = null

    fun initializeSDKWithDistributorId(
        context: Context,
        distributorID: String,
        isAgeRestricted: Boolean,
        onSuccessfulInitialization: () -> Unit,
        onFailedInitialization: () -> Unit
    ) {
        // Set before any state checks, so the most recent request's flag is applied even when that
        // request then fails.
        DraraTix.ageRestrictedUser = isAgeRestricted
        val initializationListener = object : InitializationListener {
            override fun onInitialized(success: Boolean) {
                if (success) {
                    onSuccessfulInitialization.invoke()
                } else {
                    onFailedInitialization.invoke()
                }
            }
        }

        // The first ID is stored before the comparison, so on the first call the mismatch check
        // below passes.
        if (this.distributorID == null) {
            this.distributorID = distributorID
        }

        if (this.distributorID != distributorID) {
            Log.d(TAG, "DraraTix already initialized with another distributor ID")
            return initializationListener.onInitialized(false)
        }

        if (hasFailedInitialization) {
            Log.d(TAG, "Initialization failed previously. Ignoring request.")
            initializationListener.onInitialized(false)
            return
        }

        when (DraraTix.initializationState) {
            DraraTixState.INITIALIZATION_COMPLETE -> {
                // Initialization already finished. Respond immediately.
                initializationListener.onInitialized(true)
            }
            DraraTixState.INITIALIZING -> {
                Log.d(TAG, "Initialization already in progress.  Waiting for init response")
                // Initialization in progress, queue up listener and wait for it to finish.
                initListeners.add(initializationListener)
            }
            DraraTixState.INITIALIZATION_FAILED -> {
                Log.d(TAG, "Initialization failed previously.  Ignoring request.")
                initializationListener.onInitialized(false)
            }
            // The listener is queued before initialize is called, so a result delivered during
            // that call still reaches it.
            DraraTixState.NOT_INITIALIZED -> {
                Log.d(TAG, "Initializing SDK with Distributor Id: $distributorID")
                // No initialization started.  Start initialization and queue the listener to be
                // notified of the initialization result.
                initListeners.add(initializationListener)
                DraraTix.setMediationProvider("admob", "", "6.4.3.0")
                DraraTix.initialize(context, distributorID, this)
            }
        }
    }

    /**
     * All queued requests receive the same boolean, and the failure flag is reset to false by a
     * later successful result.
     */
    override fun onInitialized(result: InitResult) {
        hasFailedInitialization = !result.isSuccess
        initListeners.forEach { it.onInitialized(result.isSuccess) }
        initListeners.clear()
    }
}
