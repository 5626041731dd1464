/*
 * Contract for loading images from a URL string, exposing each result as a Kotlin coroutine Flow
 * that callers collect.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public interface ImageDownloader {
    @NotNull
    Flow<Bitmap> getImage(@NotNull String url);

    /**
     * This variant also needs a Context.
     */
    @NotNull
    Flow<BitmapDrawable> getImageDrawable(@NotNull String url, @NotNull Context context);
}
