package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LoomitIntegrationReportContract {
    @NotNull Flow getMediationInfo();
    @NotNull Flow<Boolean> getInitializationStatus();
    void onShareClicked();
    @NotNull Flow<String> getShareInfo();
    void onCleared();
    @Nullable MediationInfoUI getMediationInfo(@NotNull String network);
}
