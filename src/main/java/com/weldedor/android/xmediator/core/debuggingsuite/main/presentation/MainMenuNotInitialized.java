/*
 * Implements the main menu contract with fixed values: the selected network flow emits a single
 * null, the testing tools flow emits a single false, and both callbacks do nothing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.presentation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.jetbrains.annotations.NotNull;

public final class MainMenuNotInitialized implements MainMenuContract {
    public final Flow selectedNetwork = FlowKt.flowOf((Object) null);
    public final Flow<Boolean> showTestingTools = FlowKt.flowOf(false);

    @NotNull
    @Override
    public Flow getSelectedNetwork() {
        return selectedNetwork;
    }

    @NotNull
    @Override
    public Flow<Boolean> getShowTestingTools() {
        return showTestingTools;
    }

    @Override
    public void onFinishTestClicked() {}

    @Override
    public void onCleared() {}
}
