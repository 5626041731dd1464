/*
 * Read-only contract supplying what initialization reads: settings, the provider repository
 * configuration, the app id and timeout parameters, each declared non-null.
 */
package com.drabenex.xmediator.core.domain.initialization;

import com.drabenex.xmediator.core.api.entities.InitSettings;
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdRepositoryConfig;
import com.drabenex.xmediator.core.domain.initialization.entities.InitParams;

import org.jetbrains.annotations.NotNull;

public interface InitializationConfig {
    @NotNull
    InitSettings getSettings();

    @NotNull
    AdRepositoryConfig getProviders();

    @NotNull
    String getAppId();

    @NotNull
    InitParams getInitParams();
}
