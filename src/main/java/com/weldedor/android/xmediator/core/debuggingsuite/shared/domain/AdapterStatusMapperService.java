package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterInformation;
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdapterStatusMapperService {
    @Nullable
    Object mapStatus(@NotNull AdapterInformation adapterInformation, @NotNull Continuation<? super AdapterStatus> continuation);
}
