/*
 * Shared media defaults: a 5000 ms timeout, a limit of 10, and two string keys whose values equal
 * their own names.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import org.jetbrains.annotations.NotNull;

public final class MediaConstants {

    public static final long DEFAULT_TIMEOUT_MS = 5000L;

    public static final int DEFAULT_LIMIT = 10;

    @NotNull
    public static final String HTTP_REQUEST_COMPLETE_TIMEOUT = "HTTP_REQUEST_COMPLETE_TIMEOUT";

    @NotNull
    public static final String HTTP_REQUEST_NOT_COMPLETE_TIMEOUT = "HTTP_REQUEST_NOT_COMPLETE_TIMEOUT";

    // No-op; calling it only makes sure the class is loaded.
    public static void ensureInitialized() {}

}
