package com.drabenex.xmediator.core.domain.cmp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.drabenex.xmediator.core.domain.core.Either;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CompletableDeferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CMPProvider {
    void reset(@NotNull Context context);

    @NotNull
    String getCMPName();

    @NotNull
    String getCMPVersion();

    @Nullable
    Object gatherConsentIfRequired(@NotNull WeakReference<Activity> fullScreenActivity,
            @NotNull Application application,
            @NotNull Continuation<? super Either<? extends CMPError, Unit>> continuation);

    @NotNull
    CompletableDeferred requestConsentInfoUpdate(@NotNull WeakReference<Activity> fullScreenActivity,
            @NotNull Application application, @NotNull CMPParams testCMPParams);

    boolean isPrivacyFormAvailable(@NotNull Context context);

    @Nullable
    Object showPrivacyOptionsForm(@NotNull WeakReference<Activity> fullScreenActivity,
            @NotNull Application application,
            @NotNull Continuation<? super Either<? extends CMPError, Unit>> continuation);

    boolean canRequestAds(@NotNull WeakReference<Activity> fullScreenActivity, @NotNull Application application);
}
