/*
 * Contract for storing Mediator records and reading them back as a list, with a separate
 * membership check by string id.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Mediator;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MediationRepository {
    void save(@NotNull Mediator mediator);

    @NotNull
    List<Mediator> getList();

    boolean exists(@NotNull String id);
}
