/*
 * Contract for storing Network entries: save takes a list, list returns the stored entries, and
 * listById returns those matching the given IDs.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain;

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Network;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface NetworkRepository {
    void save(@NotNull List<Network> networks);
    @NotNull List<Network> list();
    @NotNull List<Network> listById(@NotNull List<String> ids);
}
