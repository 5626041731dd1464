/*
 * Immutable value object holding four media settings: a chunk size, a streaming flag, a minimum
 * playable duration in seconds tied to a timeout, and a disk cache clean-up limit. Fields are set
 * only in the constructor, so a changed config is always a new instance built by copy, or by
 * copy$default when only some fields should change. equals, hashCode and toString all cover the
 * same four fields in the same order.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaConfig {

    public final int chunkSize;

    public final boolean isStreamingEnabled;
    public final double minStreamingPlayableDurationOnTimeoutSecs;
    public final int mediaCacheDiskCleanUpLimit;

    public MediaConfig(int chunkSize, boolean isStreamingEnabled, double minStreamingPlayableDurationOnTimeoutSecs,
            int mediaCacheDiskCleanUpLimit) {
        this.chunkSize = chunkSize;
        this.isStreamingEnabled = isStreamingEnabled;
        this.minStreamingPlayableDurationOnTimeoutSecs = minStreamingPlayableDurationOnTimeoutSecs;
        this.mediaCacheDiskCleanUpLimit = mediaCacheDiskCleanUpLimit;
    }

    public final int getChunkSize() {
        return this.chunkSize;
    }

    public final boolean isStreamingEnabled() {
        return this.isStreamingEnabled;
    }

    public final double getMinStreamingPlayableDurationOnTimeoutSecs() {
        return this.minStreamingPlayableDurationOnTimeoutSecs;
    }

    public final int getMediaCacheDiskCleanUpLimit() {
        return this.mediaCacheDiskCleanUpLimit;
    }

    /**
     * Positional accessors in constructor order: component1 is the chunk size, component2 the
     * flag, component3 the duration, component4 the limit.
     */
    public final int component1() {
        return chunkSize;
    }

    public final boolean component2() {
        return isStreamingEnabled;
    }

    public final double component3() {
        return minStreamingPlayableDurationOnTimeoutSecs;
    }

    public final int component4() {
        return mediaCacheDiskCleanUpLimit;
    }

    @NotNull
    public final MediaConfig copy(int chunkSize, boolean isStreamingEnabled,
            double minStreamingPlayableDurationOnTimeoutSecs, int mediaCacheDiskCleanUpLimit) {
        return new MediaConfig(chunkSize, isStreamingEnabled, minStreamingPlayableDurationOnTimeoutSecs,
                mediaCacheDiskCleanUpLimit);
    }

    // Each set bit in mask keeps the source's value instead of the given argument.
    public static MediaConfig copy$default(MediaConfig mediaConfig, int chunkSize, boolean isStreamingEnabled,
            double minStreamingPlayableDurationOnTimeoutSecs, int mediaCacheDiskCleanUpLimit, int mask, Object obj) {
        // Example: mask 5 (bits 1 and 4) keeps the source's chunkSize and duration and takes
        // isStreamingEnabled and the limit from the arguments; mask 0 behaves like copy.
        return mediaConfig.copy((mask & 1) != 0 ? mediaConfig.chunkSize : chunkSize,
                (mask & 2) != 0 ? mediaConfig.isStreamingEnabled : isStreamingEnabled,
                (mask & 4) != 0 ? mediaConfig.minStreamingPlayableDurationOnTimeoutSecs
                        : minStreamingPlayableDurationOnTimeoutSecs,
                (mask & 8) != 0 ? mediaConfig.mediaCacheDiskCleanUpLimit : mediaCacheDiskCleanUpLimit);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaConfig)) {
            return false;
        }
        MediaConfig other = (MediaConfig) o;
        if (chunkSize != other.chunkSize) {
            return false;
        }
        if (isStreamingEnabled != other.isStreamingEnabled) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Double.hashCode, so equal configs always hash alike.
        if (Double.compare(minStreamingPlayableDurationOnTimeoutSecs,
                other.minStreamingPlayableDurationOnTimeoutSecs) != 0) {
            return false;
        }
        return mediaCacheDiskCleanUpLimit == other.mediaCacheDiskCleanUpLimit;
    }

    @Override
    public int hashCode() {
        // Example: chunkSize 1, streaming false, duration 0.0 (hash 0) and limit 10 give ((31 + 0)
        // * 31 + 0) * 31 + 10 = 29801; larger values wrap silently on int overflow.
        int result = Integer.hashCode(chunkSize) * 31;
        return ((result + (isStreamingEnabled ? 1 : 0)) * 31
                + Double.hashCode(minStreamingPlayableDurationOnTimeoutSecs)) * 31
                + Integer.hashCode(mediaCacheDiskCleanUpLimit);
    }

    @Override
    @NotNull
    public String toString() {
        return "MediaConfig(chunkSize=" + chunkSize + ", isStreamingEnabled=" + isStreamingEnabled
                + ", minStreamingPlayableDurationOnTimeoutSecs=" + minStreamingPlayableDurationOnTimeoutSecs
                + ", mediaCacheDiskCleanUpLimit=" + mediaCacheDiskCleanUpLimit + ")";
    }

}
