package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus;

import com.drabenex.xmediator.core.domain.initialization.entities.Partner;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused") // Public API
public interface NetworkStatusProvider {

    @Nullable
    Object provideFor(@NotNull List<Partner> partnerIds, @NotNull Continuation<? super List<? extends NetworkStatus>> continuation);

}
