package com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public interface AppInfoContract {
    @NotNull Flow<AppInfoUI> getAppInfoUI();

    void onShareClicked();

    @NotNull Flow<String> getShareAppInfo();

    void onCleared();
}
