/*
 * Presentation contract for the Loomit integration report: the view collects mediation info,
 * initialization status and share data as flows, and triggers sharing and clearing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LoomitIntegrationReportContract {
    @NotNull Flow<List<MediationInfoUI>> getMediationInfo();
    @NotNull Flow<InitializationStatus> getInitializationStatus();
    void onShareClicked();
    @NotNull Flow<Object> getShareInfo();
    void onCleared();
    /**
     * Overload that looks up the entry for one network by name and may return null.
     */
    @Nullable MediationInfoUI getMediationInfo(@NotNull String network);
}
