package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain;

import android.content.Context;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public interface ImageDownloader {
    @NotNull
    Flow getImage(@NotNull String url);

    @NotNull
    Flow getImageDrawable(@NotNull String url, @NotNull Context context);
}
