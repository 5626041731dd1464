/*
 * Sends debug messages and errors with their stack trace to Logcat, all under one fixed tag.
 */
package dk.jaltator.notifications.logging;

import android.util.Log;

public class Logger {
    private static final String TAG = "Tactile.Notifications";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
