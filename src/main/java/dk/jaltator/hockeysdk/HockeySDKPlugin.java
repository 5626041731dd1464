/*
 * Wires HockeyApp crash reporting into a host app as a player plugin. On each resume it reads the
 * HockeyAppAppId meta-data and, for non-debuggable builds, registers the Java crash manager and
 * sets up a native Breakpad handler in HockeyApp's storage directory. It then passes pending dump
 * files to the native crash manager. One shared listener supplies the user ID, the contact and a
 * description built from a log file in the external cache. The user ID and contact live in a
 * private SharedPreferences file named after the package: the constructor loads them and the
 * setters update them. The force-crash methods post deliberate failures to the UI thread.
 */
package dk.jaltator.hockeysdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import dk.jaltator.player.Plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.NativeCrashManager;

import org.json.JSONObject;

public class HockeySDKPlugin extends Plugin {
    private final static String TAG = "dk.jaltator.hockeysdk.HockeySDKPlugin";

    /**
     * Set only by the listener's onNewCrashesFound and never reset here, so once it is true it
     * stays true for this instance.
     */
    private Boolean didCrashLastSession = false;
    private String userId;
    private String userContact;

    static {
        // Loads the library that implements nativeCrash and setUpBreakpad; those native methods
        // need it before they are called.
        System.loadLibrary("hockeyapp-breakpad");
    }

    public HockeySDKPlugin() {
        // Restores the values the setters stored in an earlier run; each is null when nothing was
        // stored.
        userId = readPersistedString(PERSISTED_USER_ID);
        userContact = readPersistedString(PERSISTED_CONTACT);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Runs on every resume, so registration and dump handling repeat each time the activity
        // returns.
        checkForCrashes(getActivity());
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit; a failed package lookup counts as not debuggable, which lets
     * crash reporting proceed.
     */
    private boolean isDebuggable(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return 0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "Unexpected NameNotFoundException: " + ex.getMessage());
            return false;
        }
    }

    /**
     * Returns null when the application has no meta-data bundle, the key is absent, or the lookup
     * fails.
     */
    private String getHockeyAppAppId(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("HockeyAppAppId");
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(TAG, "Failed to get HockeyApp App Id. Message: " + ex.getMessage() + ", Stack: " + ex.getStackTrace());
            return null;
        }
    }

    private void checkForCrashes(Context context) {
        // Crash reporting is only registered for non-debuggable builds.
        if (!isDebuggable(context)) {
            String appId = getHockeyAppAppId(context);
            if (appId != null) {
                // An unreplaced placeholder or an empty string means no real ID; for example
                // "__HOCKEYAPP_APP_ID__" goes to the else branch.
                if (!"__HOCKEYAPP_APP_ID__".equals(appId) && appId.length() > 0) {
                    Log.i(TAG, "Registering HockeyApp crash manager for app ID " + appId);
                    CrashManager.register(context, appId, crashListener);

                    Log.i(TAG, "Registering JNI native crash manager for app ID " + appId);
                    // The native handler writes into the same storage directory the Java manager
                    // uses, and the dump files are then reported with the listener's current user
                    // ID and contact.
                    setUpBreakpad(Constants.getHockeyAppStorageDir(context).getAbsolutePath());
                    NativeCrashManager.handleDumpFiles(getActivity(), appId, crashListener.getUserID(), crashListener.getContact());

                } else {
                    Log.i(TAG, "Not registering HockeyApp update manager. App ID not replaced or empty - it is set to: " + appId);
                }
            }

        } else {
            // isDebuggable is evaluated a second time only for this message.
            Log.d(TAG, "Not registering HockeyApp update manager. isDebuggable: " +  isDebuggable(context));
        }

    }

    /**
     * The same listener serves Java and native reporting, and it reads userId and userContact when
     * it is called, so later setter calls affect later reports.
     */
    private CrashManagerListener crashListener = new CrashManagerListener() {
        @Override
        public boolean shouldAutoUploadCrashes() {
            Log.i(TAG, "CrashManagerListener.shouldAutoUploadCrashes");
            // Returning true sends reports without asking the user.
            return true;
        }

        @Override
        public String getContact() {
            Log.i(TAG, "CrashManagerListener.getContact");
            return userContact;
        }

        @Override
        public String getDescription() {
            Log.i(TAG, "CrashManagerListener.getDescription");

            Context context = getActivity().getBaseContext();
            // The same path that getHockeySdkLogPath returns; when the file is missing, no
            // description is sent.
            File log = new File(context.getExternalCacheDir(), "hockey_sdk_log.txt");
            if (!log.exists()) {
                Log.i(TAG, "Hockey SDK Log did not exist in expected location: " + log.getAbsolutePath());
                return null;
            }

            try {
                Log.i(TAG, "Reading Hockey SDK Log from: " + log.getAbsolutePath());
                FileInputStream stream = new FileInputStream(log);
                // The length is cast to int and filled by a single read call; the bytes are then
                // decoded as UTF-8.
                int len = (int)log.length();

                byte[] buffer = new byte[len];
                stream.read(buffer);
                stream.close();

                // The quoted T and Z are literals, and the UTC zone makes the trailing Z accurate.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss\'Z\'");
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String nowTimestamp = dateFormat.format(new Date());
                Log.i(TAG, "Hockey SDK Log read at: " + nowTimestamp);

                // Appends the read time and the runtime's maximum heap size after the log text.
                return new String(buffer, "UTF-8") + "\nLog Read At: " + nowTimestamp +
                        "\nMaximum allowed heap size: " + Runtime.getRuntime().maxMemory();
            }
            catch (IOException e) {
                // A read failure gives null, the same result as a missing file.
                return null;
            }
        }

        @Override
        public String getUserID() {
            Log.i(TAG, "CrashManagerListener.getUserID");
            // A null or empty stored ID falls back to the device's ANDROID_ID setting.
            if (userId == null || TextUtils.isEmpty(userId)) {
                String id =  Settings.Secure.getString(
                        getActivity().getBaseContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                Log.i(TAG, "Using default userId: " + id);
                return id;
            }
            else {
                Log.i(TAG, "Using userId: " + userId);
                return userId;
            }
        }

        @Override
        public void onNewCrashesFound() {
            Log.i(TAG, "CrashManagerListener.onNewCrashesFound");
            // Marks that crashes from an earlier session were found, for didCrashInLastSession.
            setCrashesLastSession();
        }
    };

    /**
     * Updates the field the listener reads and persists it for the next construction.
     */
    public void setCrashReportUserID(String value) {
        userId = value;
        writePersistedString(PERSISTED_USER_ID, value);
    }

    public void setCrashReportContact(String value) {
        userContact = value;
        writePersistedString(PERSISTED_CONTACT, value);
    }

    private static final String PERSISTED_USER_ID = "HockeySDK_UserId";
    private static final String PERSISTED_CONTACT = "HockeySDK_Contact";

    /**
     * Both helpers use the package-named private preferences; apply commits the edit
     * asynchronously.
     */
    private void writePersistedString(String key, String value) {
        Activity activity = getActivity();
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    private String readPersistedString(String key) {
        Activity activity = getActivity();
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    /**
     * Implemented in the hockeyapp-breakpad library loaded above.
     */
    private native void nativeCrash();

    private native void setUpBreakpad(String path);

    /**
     * Each force-crash method posts its failure to the UI thread, so the exception is thrown there
     * rather than in the caller.
     */
    public void forceCrashNullPointer() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //noinspection ConstantConditions
                ((Integer)null).byteValue(); // Throw null pointer exception
            }
        });

    }

    public void forceCrashThrowException() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException("This is a crash");
            }
        });
    }

    public void forceCrashRaiseException() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //noinspection NumericOverflow
                int x = 10/0; // Generates an "ArithmeticException" that is unhandled.
            }
        });
    }

    public void forceCrashNative() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeCrash();
            }
        });
    }

    /**
     * Stays false until the listener reports new crashes.
     */
    public boolean didCrashInLastSession() {
       return didCrashLastSession;
    }

    private void setCrashesLastSession() {
        didCrashLastSession = true;
    }

    /**
     * Serializes every entry of the plugin's preferences file, including the stored user ID and
     * contact; any failure yields an empty JSON object.
     */
    public String getAttachment() {
        try {
            Activity activity = getActivity();
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
            Map<String, ?> prefsMap = prefs.getAll();
            return new JSONObject(prefsMap).toString();

        } catch (Exception e) {
            Log.e(TAG, "Failed to serialize settings: " + e.toString());
            return  "{}";
        }
    }

    /**
     * Points to the file getDescription reads, in the external cache directory.
     */
    public String getHockeySdkLogPath() {
        Context context = getActivity().getBaseContext();
        return new File(context.getExternalCacheDir(), "hockey_sdk_log.txt").getAbsolutePath();
    }
}
