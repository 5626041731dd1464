/*
 * Source of the current activity, or null when there is none.
 */
package com.weldedor.android.xmediator.core.domain.context;

import android.app.Activity;

import org.jetbrains.annotations.Nullable;

public interface ActivityProvider {

    @Nullable
    Activity provide();

}
