/*
 * Single hook that receives an Activity and an ad space key, both annotated non-null.
 */
package com.drabenex.xmediator.core.domain.mediation.adapters;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

public interface ShowableFromAdSpace {
    void onShowed(@NotNull Activity activity, @NotNull String adSpaceKey);
}
