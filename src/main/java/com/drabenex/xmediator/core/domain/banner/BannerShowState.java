package com.drabenex.xmediator.core.domain.banner;

import org.jetbrains.annotations.NotNull;

/**
 * Represents the current display state of a banner ad.
 * Used to track whether a banner is currently being shown,
 * hidden, or in an idle state.
 */
public abstract class BannerShowState {

    /**
     * Represents the idle state of a banner ad.
     * Indicates that the banner is neither being shown nor hidden.
     */
    public static final class Idle extends BannerShowState {
        @NotNull
        public static final Idle INSTANCE = new Idle();
    }

    /**
     * Represents the showing state of a banner ad.
     * Indicates that the banner is currently visible to the user.
     */
    public static final class Showing extends BannerShowState {
        @NotNull
        public static final Showing INSTANCE = new Showing();
    }

    /**
     * Represents the hidden state of a banner ad.
     * Indicates that the banner exists but is currently not visible.
     */
    public static final class Hidden extends BannerShowState {
        @NotNull
        public static final Hidden INSTANCE = new Hidden();
    }
}
