package com.drabenex.xmediator.core.domain.waterfall.actions;

import android.app.Activity;
import android.app.Application;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.NetworkInitializer;
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallAdapterConfiguration;

import java.lang.ref.WeakReference;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdapterLoader2 {
  @Nullable
  Object loadAdapter(@NotNull NetworkInitializer networkInitializer, @NotNull WaterfallAdapterConfiguration waterfallAdapterConfiguration, @NotNull Application application, @NotNull WeakReference<Activity> weakReference, @NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends Loadable>> continuation);
}
