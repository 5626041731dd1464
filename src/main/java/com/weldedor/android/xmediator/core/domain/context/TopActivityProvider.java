/*
 * Hands out whatever activity the shared lifecycle callbacks currently hold as the top one.
 */
package com.weldedor.android.xmediator.core.domain.context;

import android.app.Activity;

import org.jetbrains.annotations.Nullable;

public final class TopActivityProvider implements ActivityProvider {

    @Nullable
    @Override
    public Activity provide() {
        // Null when the callbacks hold no top activity.
        return TopActivitiesLifecycleCallbacks.INSTANCE.getTopActivity();
    }

}
