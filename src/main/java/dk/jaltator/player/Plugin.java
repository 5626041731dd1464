/*
 * Base class for player plugins. PluginManager creates subclasses by reflection and forwards
 * Activity lifecycle, input and result events to the empty hooks below, so a subclass overrides
 * only the hooks it needs. It also gives helpers that send string messages to Unity game objects
 * and run tasks on the UI thread of Unity's current activity.
 */
package dk.jaltator.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

public class Plugin {
    private static final String TAG = "dk.jaltator.player.Plugin";

    /***************************
     * Unity messages handling
     **************************/

    public void UnitySendMessage(String gameObjectName, String methodName) {
        // The two-argument form sends an empty string as the message.
        this.UnitySendMessage(gameObjectName, methodName, "");
    }

    public void UnitySendMessage(String gameObjectName, String methodName, String errorMessage) {
        UnityPlayer.UnitySendMessage(gameObjectName, methodName, errorMessage);
    }

    /***************************
     * Run a task end callback to Unity
     **************************/

    public Activity getActivity() {
        // The activity is read on every call instead of being cached, so it always follows Unity's
        // current activity.
        return UnityPlayer.currentActivity;
    }

    protected void runSafelyOnUiThread(final Runnable task) {
        runSafelyOnUiThread(task, null, null);
    }

    /**
     * The task runs later on the UI thread. Its exceptions are caught there and logged, and are
     * reported to Unity only when both callback names are given.
     */
    protected void runSafelyOnUiThread(final Runnable task, final String callbackGameObject, final String callbackMethod) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    if (callbackGameObject != null && callbackMethod != null) {
                        UnitySendMessage(callbackGameObject, callbackMethod, e.getMessage());
                    }
                    Log.e(TAG, "Exception running command on UI thread: " + e.getMessage());
                }
            }
        });
    }

    /***************************
     * Android Lifecycle events
     **************************/

    protected void onCreate(Bundle savedInstanceState) {
    }

    protected void onNewIntent(Intent intent) {
    }

    /**
     * Every plugin receives every activity result, so an override must filter by requestCode, as
     * OAuth does.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    protected void onRestart() {
    }

    protected void onPause() {
    }

    protected void onResume() {
    }

    protected void onBackPressed() {
    }

    protected void onSaveInstanceState(Bundle outState) {
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }

    protected void onWindowFocusChanged(boolean hasFocus) {
    }

    protected void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }

    protected void onKeyDown(int keyCode, KeyEvent event) {
    }

    protected void onKeyUp(int keyCode, KeyEvent event) {
    }

    protected void onTrimMemory(int level) {
    }
}
