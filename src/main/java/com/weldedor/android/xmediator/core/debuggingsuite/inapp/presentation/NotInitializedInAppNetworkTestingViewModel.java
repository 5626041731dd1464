/*
 * Implements the in-app network testing contract with no behaviour: both flows are empty and every
 * callback does nothing, so the screen receives neither networks nor navigation.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.jetbrains.annotations.NotNull;

public final class NotInitializedInAppNetworkTestingViewModel implements InAppNetworkTestingContract {
    /**
     * emptyFlow completes at once without emitting, so a collector ends with no list.
     */
    public final Flow networks = FlowKt.emptyFlow();
    public final Flow navigation = FlowKt.emptyFlow();

    @NotNull
    @Override
    public Flow getNetworks() {
        return networks;
    }

    @NotNull
    @Override
    public Flow getNavigation() {
        return navigation;
    }

    @Override
    public void onNetworkSelected(int unitId) {}

    @Override
    public void onCleared() {}

    @Override
    public void stopTest() {}
}
