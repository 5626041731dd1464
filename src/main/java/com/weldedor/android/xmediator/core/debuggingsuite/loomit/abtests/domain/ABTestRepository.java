package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.ABTest;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ABTestRepository {
    @Nullable Object save(@NotNull List<ABTest> abTests, @NotNull Continuation<? super Unit> continuation);

    @NotNull List<ABTest> list();

    @Nullable Object saveForceGroup(int id, @NotNull String group, @NotNull Continuation<? super Unit> continuation);

    @Nullable Map<String, String> getForcedGroups();

    @Nullable Object removeForcedGroup(int id, @NotNull Continuation<? super Unit> continuation);

    @Nullable Map<String, String> getDefaultGroups();
}
