/*
 * Holds one constant log tag, built from "API-PACING" through Category.constructor_impl when the
 * class loads.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors;

import com.drabenex.xmediator.core.utils.logging.Category;

import org.jetbrains.annotations.NotNull;

public final class PacingInterceptorTag {
    @NotNull
    public static final String TAG = Category.constructor_impl("API-PACING");
}
