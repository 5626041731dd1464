package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain;

import com.drabenex.xmediator.core.domain.initialization.entities.Partner;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NetworkStatusMapperService {
    @Nullable
    Object toNetworksStatus(@NotNull List<Partner> partners, @NotNull Continuation<? super List<? extends NetworkStatus>> continuation);
}
