/*
 * Process-wide holder of initialization configuration. Every value lives in a public static field
 * that starts with a default and can be reassigned from anywhere. A singleton instance exposes
 * these values through the InitializationConfig getters. Because the getters read the statics on
 * each call, they return whatever was last assigned, and every instance sees the same values.
 */
package com.drabenex.xmediator.core.infrastructure.repositories;

import com.drabenex.xmediator.core.api.entities.InitSettings;
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdRepositoryConfig;
import com.drabenex.xmediator.core.domain.cache.InstanceCachingConfig;
import com.drabenex.xmediator.core.domain.core.RetryPolicy;
import com.drabenex.xmediator.core.domain.initialization.InitializationConfig;
import com.drabenex.xmediator.core.domain.initialization.SessionManager;
import com.drabenex.xmediator.core.domain.initialization.entities.ABTest2;
import com.drabenex.xmediator.core.domain.initialization.entities.InitParams;
import com.drabenex.xmediator.core.domain.initialization.entities.Partner;
import com.drabenex.xmediator.core.domain.initialization.entities.StatsParams;
import com.drabenex.xmediator.core.domain.tracking.BatchNotifierConfiguration;
import com.drabenex.xmediator.core.domain.tracking.EventsConfig;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InitializationState implements InitializationConfig {

    @NotNull
    public static final InitializationState instance = new InitializationState();

    /**
     * Fallback app id that getAppId returns when no session supplies one.
     */
    @NotNull
    public static String sessionId = "";

    @NotNull
    public static InitParams timeouts = new InitParams(5000L, 5000L, 10000L);

    @NotNull
    public static StatsParams cacheTtl = new StatsParams(24, 168);

    @NotNull
    public static List<Partner> placements = kotlin.collections.CollectionsKt.emptyList();

    /**
     * Stays null until assigned; while it is null, getAppId cannot consult a session.
     */
    @Nullable
    public static SessionManager activeConfig;

    @NotNull
    public static RetryPolicy.EnabledRetryPolicy primaryRetryPolicy = new RetryPolicy.EnabledRetryPolicy(5000, 2.0f, 120000);

    /**
     * Both retry policies share their second and third arguments; the secondary one differs only
     * in its first argument, 2000 instead of 5000.
     */
    @NotNull
    public static RetryPolicy.EnabledRetryPolicy secondaryRetryPolicy = new RetryPolicy.EnabledRetryPolicy(2000, 2.0f, 120000);

    @NotNull
    public static InitSettings initSettings = new InitSettings(null, null, null, null, false, false);

    @NotNull
    public static AdRepositoryConfig adProviderConfig = new AdRepositoryConfig(kotlin.collections.CollectionsKt.emptyList(), null, null);

    @NotNull
    public static EventsConfig trackingState = new EventsConfig(null, new BatchNotifierConfiguration(kotlin.collections.CollectionsKt.emptyList(), 1, 5000L, false));

    @Nullable
    public static InstanceCachingConfig cacheEntry;

    @Nullable
    public static List<ABTest2> pendingItems;

    @NotNull
    @Override
    public final AdRepositoryConfig getProviders() {

        return adProviderConfig;
    }

    @NotNull
    @Override
    public final InitParams getInitParams() {

        return timeouts;
    }

    /**
     * Not part of InitializationConfig. It returns the shared list reference itself, so a caller
     * sees a later reassignment of placements only on a new call.
     */
    @NotNull
    public final List<Partner> getPlacements() {

        return placements;
    }

    @NotNull
    @Override
    public final InitSettings getSettings() {

        return initSettings;
    }

    // Prefers the app id of the current session, falling back to the stored value
    @NotNull
    @Override
    public final String getAppId() {

        SessionManager sessionManager = activeConfig;
        // Control falls through to sessionId in two cases: when no session manager has been
        // assigned, or when the current session's id is null.
        if (sessionManager != null) {
            String appId = sessionManager.getCurrentSession().getId();
            if (appId != null) {
                return appId;
            }
        }
        return sessionId;
    }
}
