package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.gms.ads.MobileAds
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext

/**
 * The mutex is held until the SDK callback resumes, so a concurrent second caller waits for it,
 * then sees initialized and returns at once.
 */
internal object MediationInitializer {
    private val initMutex = Mutex()
    var initialized = false
    private var applicationContextRef = WeakReference<Context>(null)

    suspend fun initialize(context: Context, config: InitConfig): Either<Nothing, Unit> = initMutex.withLock {
        if (initialized) {
            return Unit.success()
        }

        // Holds the application context only weakly.
        applicationContextRef = WeakReference(context.applicationContext)

        wrapCallback<Either<Nothing, Unit>>(coroutineContext) { safeContinuation ->
            if (config.mediationAdapterInitEnabled.not()) {
                // Called before MobileAds.initialize, which the SDK requires for the setting to
                // apply.
                MobileAds.disableMediationAdapterInitialization(context)
            }
            MobileAds.initialize(context) {
                // Set only inside the completion callback, so callers that return early know
                // initialization finished.
                initialized = true
                XMediatorLogger.info(Category.googleAds) { describeInitializationStatus() }
                safeContinuation.resume(Unit.success())
            }
        }
    }

    private fun describeInitializationStatus() = buildString {
        append("Mediation initialization status map: ")
        // A null status map prints as "[]"; otherwise entries are "name=STATE", comma-separated.
        append(
            (MobileAds.getInitializationStatus()?.adapterStatusMap?.map {
                "${it.key}=${it.value.initializationState}"
            } ?: emptyList()).joinToString(separator = ",", prefix = "[", postfix = "]")
        )
    }
}
