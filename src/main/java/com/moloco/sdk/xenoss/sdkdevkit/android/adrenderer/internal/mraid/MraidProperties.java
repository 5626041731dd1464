package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid;

/**
 * The MRAID properties passed to a creative with its visibility (no fields are read here).
 */
public final class MraidProperties {
}
