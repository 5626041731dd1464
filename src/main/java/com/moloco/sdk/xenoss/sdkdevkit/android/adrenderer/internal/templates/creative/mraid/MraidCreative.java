/*
 * Contract for a message-driven creative: handleMessage may throw JSONException, getState exposes
 * a StateFlow, and updateState supplies visibility plus properties.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidProperties;

import kotlinx.coroutines.flow.StateFlow;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

public interface MraidCreative {

    void close();

    @NotNull
    StateFlow getState();

    void handleMessage(@NotNull String message) throws JSONException;

    void pause();

    void resume();

    void show();

    void updateState(boolean isVisible, @NotNull MraidProperties mraidProperties);
}
