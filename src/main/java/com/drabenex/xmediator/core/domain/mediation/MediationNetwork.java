package com.drabenex.xmediator.core.domain.mediation;

import android.app.Activity;
import android.app.Application;

import com.drabenex.xmediator.core.domain.appopen.AppOpenAdapter;
import com.drabenex.xmediator.core.domain.banner.BannerAdapter;
import com.drabenex.xmediator.core.domain.banner.BannerSize;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork;
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MediationNetwork extends InitializableNetwork {
	@Nullable
	default Object createInterstitialAdapter(
			@NotNull Map<String, ? extends Object> params,
			@NotNull Application application,
			@NotNull WeakReference<Activity> activity,
			@NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends InterstitialAdapter>> createInterstitialAdapterContinuation) {
		return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
	}

	@Nullable
	default Object createRewardedAdapter(
			@NotNull Map<String, ? extends Object> params,
			@NotNull Application application,
			@NotNull WeakReference<Activity> activity,
			@NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends RewardedAdapter>> createRewardedAdapterContinuation) {
		return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
	}

	@Nullable
	default Object createBannerAdapter(
			@NotNull BannerSize bannerSize,
			@NotNull Map<String, ? extends Object> params,
			@NotNull Application application,
			@NotNull WeakReference<Activity> activity,
			@NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends BannerAdapter>> createBannerAdapterContinuation) {
		return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
	}

	@Nullable
	default Object createAppOpenAdapter(
			@NotNull Map<String, ? extends Object> params,
			@NotNull Application application,
			@NotNull WeakReference<Activity> activity,
			@NotNull Continuation<? super Either<? extends AdapterLoadError, ? extends AppOpenAdapter>> createAppOpenAdapterContinuation) {
		return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
	}
}
