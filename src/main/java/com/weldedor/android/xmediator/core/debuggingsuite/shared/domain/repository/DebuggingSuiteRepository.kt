/*
 * Debugging suite state: whether the suite was opened, app details, the init request and result,
 * and the user id. Writes are plain calls, while app details, initialization status and user id
 * are read back as flows. The Preferences DataStore comes from outside through setDataStore.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.InitResponse
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationRequest
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import kotlinx.coroutines.flow.Flow

internal interface DebuggingSuiteRepository {
    fun setDebuggingSuiteOpened()

    suspend fun wasDebuggingSuiteOpened(): Boolean

    fun setAppDetails(appDetails: AppDetails)

    fun getAppDetails(): Flow<AppDetails?>

    fun setInitializationRequest(initializationRequest: InitializationRequest)

    /**
     * The result is an Either of an InitResult.Error or an InitResponse.
     */
    fun setInitializationResult(result: Either<InitResult.Error, InitResponse>)

    fun getInitializationStatus(): Flow<InitializationStatus>

    fun getUnityPackageManager(context: Context): String?

    fun init()

    /**
     * The store is supplied by the caller rather than created here.
     */
    fun setDataStore(dataStore: DataStore<Preferences>)

    fun isLoomitScope(): Boolean

    fun getUserId(): Flow<String?>
}
