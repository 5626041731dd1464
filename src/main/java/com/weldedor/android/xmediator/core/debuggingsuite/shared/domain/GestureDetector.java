/*
 * Contract whose only method, start, takes the Activity wrapped in a non-owning WeakReference.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain;

import android.app.Activity;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

public interface GestureDetector {
    void start(@NotNull WeakReference<Activity> weakReference);
}
