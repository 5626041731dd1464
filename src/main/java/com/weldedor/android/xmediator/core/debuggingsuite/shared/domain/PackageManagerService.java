/*
 * Contract for reading an app-info meta-data value by key through a Context; callers must handle
 * null.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PackageManagerService {
    @Nullable
    String getAppInfoMetaDataFrom(@NotNull Context context, @NotNull String key);
}
