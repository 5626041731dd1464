package com.weldedor.android.xmediator.core.debuggingsuite.main.presentation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public interface MainMenuContract {
    @NotNull Flow getSelectedNetwork();

    @NotNull Flow<Boolean> getShowTestingTools();

    void onFinishTestClicked();

    void onCleared();
}
