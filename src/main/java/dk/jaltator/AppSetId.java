/*
 * Fetches the App Set ID through Google Play services and caches it for later reads. The fetch is
 * asynchronous, so Update must run first and finish before GetValue returns the ID.
 */
package dk.jaltator;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdClient;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Android API for interacting with the App Set ID.
 */
public class AppSetId {
    private static final String TAG = "AppSetId";
    private Activity activity;
    /**
     * Stays an empty string until a fetch succeeds; no failure listener is registered, so a failed
     * fetch leaves it unchanged.
     */
    private String appSetId = "";

    public AppSetId(Activity act) {
        activity = act;
    }

    /**
     * Returns at once; the cached value changes later, when the task's success callback runs.
     */
    public void Update() {
        Log.d(TAG, "Retrieving App Set Id");
        // The activity is used only for its application context.
        AppSetIdClient client = AppSet.getClient(activity.getApplicationContext());
        Task<AppSetIdInfo> task = client.getAppSetIdInfo();
        task.addOnSuccessListener(new OnSuccessListener<AppSetIdInfo>() {
            @Override
            public void onSuccess(AppSetIdInfo appSetIdInfo) {
                appSetId = appSetIdInfo.getId();
                Log.d(TAG, "App Set Id is: " + appSetId);
            }
        });
    }

    /**
     * Gives the last cached value, which is an empty string if no fetch has succeeded yet.
     */
    public String GetValue() {
        Log.d(TAG, "App Set Id GetValue: " + appSetId);
        return appSetId;
    }
}
