/*
 * Joins Decoder and AdRenderer, adding an event Flow and a release call.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRenderer;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public interface VastDecRenderer extends Decoder, AdRenderer {

    @NotNull
    Flow getEvents();

    void release();
}
