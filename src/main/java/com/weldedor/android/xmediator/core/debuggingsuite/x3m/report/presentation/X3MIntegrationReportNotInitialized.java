package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.presentation;

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkInfo;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import org.jetbrains.annotations.NotNull;

/**
 * Integration report used while the SDK is not initialized.
 */
public final class X3MIntegrationReportNotInitialized implements IntegrationReportContract {

    /**
     * Emits the single SdkNotInitialized value and then completes.
     */
    @NotNull
    public final Flow networkInfo = FlowKt.flowOf(NetworkInfo.SdkNotInitialized.INSTANCE);

    /**
     * Completes at once with no values.
     */
    @NotNull
    public final Flow shareInfo = FlowKt.emptyFlow();

    /**
     * When the SDK is not initialized, just give an empty flow that never emits
     */
    @NotNull
    @Override
    public Flow getShareInfo() {
        return shareInfo;
    }

    /**
     * When the SDK is not initialized, the report only tells that
     */
    @NotNull
    @Override
    public Flow getNetworkInfo() {
        return networkInfo;
    }

    /**
     * Intentionally empty: nothing can be shared before initialization.
     */
    @Override
    public void onShareClicked() {
    }

    /**
     * Nothing to release; both flows are fixed values with no running work.
     */
    @Override
    public void onCleared() {
    }

}
