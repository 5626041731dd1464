/*
 * Contract for looking up the status of adapters for a list of partner ids; the method has
 * Kotlin's suspend-function shape, with the resulting status list tied to the continuation.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("unused") // Public API
public interface AdapterStatusProvider {

    @Nullable
    Object provideFor(@NotNull List<String> partnerIds, @NotNull Continuation<? super List<? extends AdapterStatus>> continuation);

}
