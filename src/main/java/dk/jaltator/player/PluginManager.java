/*
 * Discovers plugin classes listed in the application's manifest meta-data, instantiates them in
 * onCreate and relays each Activity callback to every loaded plugin. A host activity forwards its
 * callbacks to the shared instance(). onCreate must come first, because it is the only caller of
 * LoadPlugins; before it, every relay loops over an empty map. Plugins are keyed by class name so
 * that getPlugin can find them. HashMap order decides the order in which plugins receive each
 * event, so no order between plugins can be relied on.
 */
package dk.jaltator.player;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {
    private static final String TAG = "dk.jaltator.player.PluginManager";
    /**
     * Keyed by the fully qualified class name from the manifest. The map is only ever added to, so
     * a repeated onCreate keeps the existing instances.
     */
    private HashMap<String, Plugin> plugins = new HashMap<String, Plugin>();

    private static PluginManager _instance;

    /**
     * Lazily creates the shared instance on first use.
     */
    public static PluginManager instance() {
        if (_instance == null) {
            _instance = new PluginManager();
        }
        return _instance;
    }

    /***************************
     * Android Lifecycle events
     **************************/

    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // Plugins are loaded before the loop so that the newly created ones receive this same
        // onCreate.
        LoadPlugins();
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onCreate(savedInstanceState);
        }
    }

    /**
     * Unlike most relays this one is protected and does not log, so only callers in this package
     * can forward new intents.
     */
    protected void onNewIntent(Intent intent) {
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onNewIntent(intent);
        }
    }

    /**
     * All plugins see each result; choosing by request code is left to each plugin.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStart() {
        Log.d(TAG, "onStart");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onStart();
        }
    }

    public void onStop() {
        Log.d(TAG, "onStop");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onStop();
        }
    }

    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onDestroy();
        }
    }

    public void onRestart() {
        Log.d(TAG, "onRestart");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onRestart();
        }
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onPause();
        }
    }

    public void onResume() {
        Log.d(TAG, "onResume");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onResume();
        }
    }

    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onBackPressed();
        }
    }

    /**
     * Every plugin writes into the same Bundle, so plugin keys must not collide.
     */
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onSaveInstanceState(outState);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onConfigurationChanged(newConfig);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onWindowFocusChanged(hasFocus);
        }
    }

    protected void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The hooks return void, so a plugin cannot mark a key as handled and every plugin receives
     * every key event.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onKeyDown(keyCode, event);
        }
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onKeyUp(keyCode, event);
        }
    }

    public void onTrimMemory(int level) {
        Log.d(TAG, "onTrimMemory");
        for (Map.Entry<String, Plugin> item : plugins.entrySet()) {
            Plugin plugin = item.getValue();
            plugin.onTrimMemory(level);
        }
    }

    /***************************
     * Find a Plugin instance by class name
     **************************/

    public Plugin getPlugin(String className) {
        // Returns null when no plugin with that exact class name was loaded.
        return plugins.get(className);
    }

    /***************************
     * Plugin loading
     **************************/

    private Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * Collects the names of meta-data entries whose string value equals namespaceKey, ignoring
     * case. For example, an entry named dk.jaltator.oauth.OAuth with value tactileplayerplugin is
     * returned for TactilePlayerPlugin. The result is never null, at worst empty.
     */
    private List<String> getPluginClasses(String namespaceKey) {
        List<String> classNames = new ArrayList<String>();
        try {
            Activity activity = getActivity();
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // When the application declares no meta-data, metaData is null, and the outer catch
            // ends the scan with an empty list.
            for (String key : info.metaData.keySet()) {
                try {
                    Object value = info.metaData.get(key);
                    // Non-string values such as booleans, numbers or resource ids are skipped.
                    if (value instanceof String) {
                        if (((String) value).equalsIgnoreCase(namespaceKey)) {
                            classNames.add(key);
                        }
                    }
                } catch (Exception e) {
                    // entries that cannot be read are skipped
                }
            }
        } catch (Exception e) {
            // Names gathered before the failure are still returned.
            Log.e(TAG, "Failed to get plugin classes for meta data value: " + namespaceKey);
        }
        return classNames;
    }

    private void LoadPlugins() {
        // Manifest entries must carry this value, in any case, to be loaded as plugins.
        String pluginNamespace = "TactilePlayerPlugin";
        for (String pluginName : getPluginClasses(pluginNamespace)) {
            try {
                // A key set holds no duplicate names, so this check only skips classes already
                // loaded by an earlier LoadPlugins call.
                if (plugins.containsKey(pluginName)) {
                    Log.w(TAG, "Tactile Player Plugin named " + pluginName + " included twice - skipping");
                    continue;
                }
                Log.d(TAG, "Loading Tactile Player Plugin class: " + pluginName);
                Class cls = Class.forName(pluginName);
                // getConstructor finds only a public no-argument constructor; if there is none it
                // throws, and the catch below logs the failure.
                Constructor ctor = cls.getConstructor();
                if (ctor != null) {
                    Object instance = ctor.newInstance();
                    // The constructor has already run by this point, even for a class that is then
                    // rejected for not extending Plugin.
                    if (instance instanceof Plugin) {
                        Plugin plugin = (Plugin) instance;
                        plugins.put(pluginName, plugin);
                        Log.i(TAG, "Loaded Tactile Player Plugin: " + pluginName + ".");
                    } else {
                        Log.e(TAG, "Failed to load Tactile Player Plugin: " + pluginName + ". Class instance did not inherit from dk.jaltator.player.Plugin!");
                    }
                } else {
                    Log.e(TAG, "Failed to load Tactile Player Plugin: " + pluginName + ". Class instance did not have a default constructor!");
                }
            } catch (Exception e) {
                // Each failure, including an exception thrown by a plugin constructor, is caught
                // per class, so one bad entry does not stop the others from loading.
                Log.e(TAG, "Failed to load plugin: " + pluginName + ". Exception: " + e);
            }
        }
    }
}
