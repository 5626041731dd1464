package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

/**
 * A parsed VAST ad (no fields are read here).
 */
internal class VastAd
