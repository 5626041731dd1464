/*
 * Builds two shared cache-empty show errors once at class load, one for the adapter layer and one
 * for the public API.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.utils;

import com.drabenex.xmediator.core.api.entities.ShowError;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;

import org.jetbrains.annotations.NotNull;

/**
 * Pre-defined show errors for an empty ad cache, at adapter and SDK level.
 */
public final class CacheShowErrors {
    @NotNull
    public static final AdapterShowError.ShowFailed ADAPTER_CACHE_EMPTY;
    @NotNull
    public static final ShowError.ShowFailed CACHE_EMPTY;

    static {
        // Both errors are built from this one boxed code and the same message, so the code alone
        // cannot tell them apart.
        Integer code = Integer.valueOf(100300);
        ADAPTER_CACHE_EMPTY = new AdapterShowError.ShowFailed(code, "CACHE_EMPTY");
        CACHE_EMPTY = new ShowError.ShowFailed(code, "CACHE_EMPTY");
    }
}
