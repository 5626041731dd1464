package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.presentation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

/**
 * Contract for the integration report presentation.
 */
public interface IntegrationReportContract {

    @NotNull Flow getNetworkInfo();

    @NotNull Flow getShareInfo();

    void onCleared();

    void onShareClicked();
}
