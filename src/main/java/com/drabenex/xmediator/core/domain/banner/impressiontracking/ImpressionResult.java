package com.drabenex.xmediator.core.domain.banner.impressiontracking;

import org.jetbrains.annotations.NotNull;

public abstract class ImpressionResult {
    public abstract static class ImpressionError extends ImpressionResult {
        public final int code;
        @NotNull
        public final String message;

        public ImpressionError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public static final class NetworkNotRecordedError extends ImpressionError {
            @NotNull
            public static final NetworkNotRecordedError INSTANCE = new NetworkNotRecordedError();

            public NetworkNotRecordedError() {
                super(120002, "Network didn't record impression.");
            }
        }

        public static final class NotShownError extends ImpressionError {
            @NotNull
            public static final NotShownError INSTANCE = new NotShownError();

            public NotShownError() {
                super(120000, "Banner ad view not shown for the whole impression time.");
            }
        }

        public static final class ObstructedError extends ImpressionError {
            @NotNull
            public static final ObstructedError INSTANCE = new ObstructedError();

            public ObstructedError() {
                super(120001, "Banner ad view was obstructed.");
            }
        }
    }

    public static final class ImpressionSuccess extends ImpressionResult {
        @NotNull
        public static final ImpressionSuccess INSTANCE = new ImpressionSuccess();
    }
}
