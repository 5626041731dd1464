package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository;

import android.content.Context;

import androidx.datastore.core.DataStore;

import com.drabenex.xmediator.core.api.entities.InitResult;
import com.drabenex.xmediator.core.domain.core.AppDetails;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.initialization.entities.InitResponse;
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationRequest;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DebuggingSuiteRepository {
    void setDebuggingSuiteOpened();

    @Nullable
    Object wasDebuggingSuiteOpened(@NotNull Continuation<? super Boolean> continuation);

    void setAppDetails(@NotNull AppDetails appDetails);

    @NotNull
    Flow getAppDetails();

    void setInitializationRequest(@NotNull InitializationRequest initializationRequest);

    void setInitializationResult(@NotNull Either<? extends InitResult.Error, InitResponse> either);

    @NotNull
    Flow getInitializationStatus();

    @Nullable
    String getUnityPackageManager(@NotNull Context context);

    void init();

    void setDataStore(@NotNull DataStore dataStore);

    boolean isLoomitScope();

    @NotNull
    Flow getUserId();
}
