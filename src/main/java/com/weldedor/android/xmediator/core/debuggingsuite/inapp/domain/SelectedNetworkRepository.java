package com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SelectedNetworkRepository {
  @Nullable
  Object update(@NotNull NetworkStatus.Successful status, @NotNull Continuation<? super Unit> $completion);

  @Nullable
  Object readNetworkName(@NotNull Continuation<? super String> $completion);

  @Nullable
  Object readNetworkNameAsFlow(@NotNull Continuation<? super Flow> $completion);

  @Nullable
  Object clearSelectedNetwork(@NotNull Continuation<? super Unit> $completion);
}
