package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public interface InAppNetworkTestingContract {
  @NotNull
  Flow getNetworks();

  @NotNull
  Flow getNavigation();

  void onNetworkSelected(int unitId);

  void onCleared();

  void stopTest();
}
