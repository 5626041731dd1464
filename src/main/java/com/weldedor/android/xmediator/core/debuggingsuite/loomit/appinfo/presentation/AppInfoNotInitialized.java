/*
 * Implements the app info contract with fixed data: one flow emits a single no-data value, the
 * share flow never emits, and the click and clear callbacks do nothing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.jetbrains.annotations.NotNull;

public final class AppInfoNotInitialized implements AppInfoContract {
    /**
     * flowOf emits this one value and then completes.
     */
    public final Flow<AppInfoUI> appInfoUI = FlowKt.flowOf(AppInfoUI.Companion.noData());
    public final Flow shareAppInfo = FlowKt.emptyFlow();

    @NotNull
    @Override
    public Flow<AppInfoUI> getAppInfoUI() {
        return appInfoUI;
    }

    @Override
    public void onShareClicked() {}

    @NotNull
    @Override
    public Flow getShareAppInfo() {
        return shareAppInfo;
    }

    @Override
    public void onCleared() {}
}
