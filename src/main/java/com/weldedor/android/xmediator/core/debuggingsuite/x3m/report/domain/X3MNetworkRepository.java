package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain;

import com.drabenex.xmediator.core.domain.initialization.entities.Partner;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface X3MNetworkRepository {

    @NotNull
    List<Partner> getPartners();

    void save(@NotNull List<Partner> partners);

}
