// Stand-in for com.google.android.ump.ConsentDebugSettings (Google UMP is not served): the debug geography to act as.
package com.google.android.ump;

import android.content.Context;

/**
 * Unlike UMP's, this builder ignores its Context, offers no test-device ids, and nothing reads the
 * stored forceTesting.
 */
public class ConsentDebugSettings {
    private final int debugGeography;
    private final boolean forceTesting;

    private ConsentDebugSettings(int debugGeography, boolean forceTesting) {
        this.debugGeography = debugGeography;
        this.forceTesting = forceTesting;
    }

    int getDebugGeography() {
        return debugGeography;
    }

    public static class Builder {
        private int debugGeography;
        private boolean forceTesting;

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int debugGeography) {
            this.debugGeography = debugGeography;
            return this;
        }

        public Builder setForceTesting(boolean forceTesting) {
            this.forceTesting = forceTesting;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(debugGeography, forceTesting);
        }
    }
}
