/*
 * Bridges activity visibility to the SDK held by SdkInstanceHolder: notifyActivityVisible requires
 * a context to be set first, consults isSdkVisibilityHandled, then calls notifyVisible and logs
 * the activity when debug logging is enabled.
 */
package com.amazon.crossplatform;

import android.app.Activity;

import com.amazon.crossplatform.core.util.checks.Preconditions;
import com.amazon.crossplatform.core.util.DebugLogger;

public class CrossPlatformPluginUtils {
    private static final DebugLogger LOG = new DebugLogger("CrossPlatformPluginUtils");

    /**
     * Treats an absent SDK instance as not handling visibility by returning false.
     */
    private static boolean isSdkVisibilityHandled() {
        if (SdkInstanceHolder.getSdk() != null) {
            return SdkInstanceHolder.getSdk().isVisibilityHandled();
        }
        return false;
    }

    // Only notifies the SDK when it does not already track visibility on its own.
    public static void notifyActivityVisible(Activity activity) {
        Preconditions.checkNotNull(SdkInstanceHolder.getContext(), "AppstoreSDK not initialized");
        if (!isSdkVisibilityHandled()) {
            SdkInstanceHolder.getSdk().notifyVisible(activity);
            if (DebugLogger.debugEnabled) {
                LOG.log(new StringBuilder("Notified Visibility for activity:").append(activity).toString());
            }
        }
    }
}
