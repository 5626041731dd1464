package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InitializationStatus {

    public final class Failed implements InitializationStatus {

        @NotNull
        public static final Failed INSTANCE;

        private Failed() {
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) return true;
            if (!(other instanceof Failed)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -1002692871;
        }

        @Override
        @NotNull
        public String toString() {
            return "Failed";
        }

        static {
            Failed failed = new Failed();
            INSTANCE = failed;
        }
    }


    public final class Initializing implements InitializationStatus {

        @NotNull
        public static final Initializing INSTANCE;

        private Initializing() {
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) return true;
            if (!(other instanceof Initializing)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 504418825;
        }

        @Override
        @NotNull
        public String toString() {
            return "Initializing";
        }

        static {
            Initializing initializing = new Initializing();
            INSTANCE = initializing;
        }
    }


    public final class SdkFailed implements InitializationStatus {

        @NotNull
        public static final SdkFailed INSTANCE;

        private SdkFailed() {
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) return true;
            if (!(other instanceof SdkFailed)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -130722597;
        }

        @Override
        @NotNull
        public String toString() {
            return "SdkFailed";
        }

        static {
            SdkFailed sdkFailed = new SdkFailed();
            INSTANCE = sdkFailed;
        }
    }


    public final class SdkNotInitialized implements InitializationStatus {

        @NotNull
        public static final SdkNotInitialized INSTANCE;

        private SdkNotInitialized() {
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) return true;
            if (!(other instanceof SdkNotInitialized)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1034810527;
        }

        @Override
        @NotNull
        public String toString() {
            return "SdkNotInitialized";
        }

        static {
            SdkNotInitialized sdkNotInitialized = new SdkNotInitialized();
            INSTANCE = sdkNotInitialized;
        }
    }


    public final class SdkSucceeded implements InitializationStatus {

        @NotNull
        public static final SdkSucceeded INSTANCE;

        private SdkSucceeded() {
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) return true;
            if (!(other instanceof SdkSucceeded)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -1634740989;
        }

        @Override
        @NotNull
        public String toString() {
            return "SdkSucceeded";
        }

        static {
            SdkSucceeded sdkSucceeded = new SdkSucceeded();
            INSTANCE = sdkSucceeded;
        }
    }


    public final class Succeeded implements InitializationStatus {

        @NotNull
        public static final Succeeded INSTANCE;

        private Succeeded() {
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) return true;
            if (!(other instanceof Succeeded)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 1755999781;
        }

        @Override
        @NotNull
        public String toString() {
            return "Succeeded";
        }

        static {
            Succeeded succeeded = new Succeeded();
            INSTANCE = succeeded;
        }
    }
}
