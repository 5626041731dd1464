/*
 * Presentation contract for in-app network testing: the view collects networks and navigation as
 * flows and reports selection, stopping and clearing back.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public interface InAppNetworkTestingContract {
  @NotNull
  Flow<List<NetworkUI>> getNetworks();

  @NotNull
  Flow<Navigation> getNavigation();

  void onNetworkSelected(int unitId);

  void onCleared();

  void stopTest();
}
