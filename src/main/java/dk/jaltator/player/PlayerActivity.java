/*
 * Relays the activity's lifecycle, result, permission, configuration, focus, key and memory
 * callbacks to the PluginManager from instance(), with one plugins call per override. Most
 * overrides run super first, so plugins see the framework's step already done. onDestroy,
 * onBackPressed, onKeyDown and onKeyUp call the plugins first instead. The key overrides return
 * only the framework's answer, so nothing the plugins do changes that value.
 */
package dk.jaltator.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

/**
 * The game's activity: hosts the Unity player and forwards its lifecycle to the plugins.
 */
public class PlayerActivity extends Activity {
    /**
     * Fetched when the activity object is constructed, before onCreate, so
     * PluginManager.instance() must not rely on anything onCreate sets up.
     */
    private final PluginManager plugins = PluginManager.instance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the plugins' onCreate, so a plugin that reads UnityPlayer.currentActivity
        // during it finds this activity.
        UnityPlayer.currentActivity = this;
        plugins.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        plugins.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        plugins.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        plugins.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        plugins.onStop();
    }

    @Override
    protected void onDestroy() {
        // Plugins clean up first, while the activity has not yet gone through super.onDestroy.
        plugins.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        plugins.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        plugins.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        plugins.onResume();
    }

    @Override
    public void onBackPressed() {
        // Plugins hear the press before super, whose default handling can finish the activity.
        plugins.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // super first writes the view hierarchy state into outState, and the plugins then add
        // their own entries to the same bundle.
        plugins.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        plugins.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        plugins.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        plugins.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        plugins.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        plugins.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        plugins.onKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        plugins.onTrimMemory(level);
    }
}
