/*
 * Collects device, package, locale, storage and advertising-identifier details, reading them
 * through the activity passed to the constructor. The constructor saves that activity in a static
 * field, which both the instance methods and the static storage helpers use, so the static methods
 * need a SystemInfo to have been built first. update() picks an advertising-ID source from the
 * device manufacturer and caches the result in instance fields once a source succeeds. The device
 * identifier uses ANDROID_ID and falls back to a random ID kept in shared preferences. Storage
 * queries turn getExternalFilesDirs entries into StatFs byte counts and return -1 when a volume is
 * missing.
 */
package dk.jaltator;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SystemInfo
{
    private static final String TAG = "dk.jaltator.SystemInfo";

    /**
     * Class name loaded by reflection; isHuawei also needs this class to be loadable, so
     * setHuaweiOAID can assume it exists.
     */
    private static final String HUAWEI_ADVERTISING_ID_CLIENT = "com.huawei.hms.ads.identifier.AdvertisingIdClient";

    private static final String TACTILE_SHARED_PREFS = "tactileSharedPrefs";
    private static final String GENERATED_DEVICE_ID = "generatedDeviceId";
    /**
     * Stored in place of an ID when generation fails, so getStoredId treats it like a missing
     * value and tries again on the next call.
     */
    private static final String DEVICE_ID_FAILED_LABEL = "deviceIdFailed";

    /**
     * Static and overwritten by every constructor call, so the static storage methods always use
     * the activity of the most recently built instance.
     */
    private static Activity activity;

    private AppSetId appSetId;

    /**
     * Becomes true only after a source returns an ID; from then on update() skips the advertising
     * lookup, so the cached values below are not refreshed by later update() calls.
     */
    private boolean isAdvertisingInfoAvailable = false;
    /**
     * These three stay at false and null until a source succeeds, and callers get those defaults
     * before then.
     */
    private boolean isAdTrackingEnabled;
    private String  advertisingId;
    private String  advertisingIdType;

    public SystemInfo(Activity newActivity)
    {
        // AppSetId is built from the argument before the static field is set, because it does not
        // go through the shared field.
        appSetId = new AppSetId(newActivity);
        activity = newActivity;
        // Starts the advertising lookup at once, but on the Google Play path the result arrives
        // asynchronously.
        update();
    }

    public void update()
    {
        if (!isAdvertisingInfoAvailable)
        {
            updateAdvertisingInfo();
        }
        appSetId.Update();
    }

    public String getManufacturer()
    {
        Log.d(TAG, "getManufacturer");
        return Build.MANUFACTURER;
    }

    public String getModel()
    {
        Log.d(TAG, "getModel");
        return Build.MODEL;
    }

    public String getDevice()
    {
        Log.d(TAG, "getDevice");
        return Build.DEVICE;
    }

    /**
     * Returns an empty string below API 29 and whenever the platform gives null, so callers never
     * receive null.
     */
    public String getTypeAllocationCode()
    {
        String tac = "";
        int androidApiLevel = Build.VERSION.SDK_INT;
        if (androidApiLevel >= 29)
        {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            tac = telephonyManager.getTypeAllocationCode();
            if (tac == null)
            {
                // getTypeAllocationCode() can return null.
                // Return an empty string instead.
                tac = "";
            }
        }
        return tac;
    }

    public String getOperatingSystemVersion()
    {
        Log.d(TAG, "getOperatingSystem");
        return Build.VERSION.RELEASE;
    }

    public String getPackageName()
    {
        Log.d(TAG, "getPackageName");
        return activity.getPackageName();
    }

    /**
     * Counts a package as installed only if it has a launch intent that resolves to at least one
     * default activity, so an installed package without a launcher entry reports false.
     */
    public boolean isPackageInstalled(String packagename)
    {
        Log.d(TAG, "isPackageInstalled: " + packagename);

        boolean result = false;

        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packagename);
        if (null == intent)
        {
            Log.d(TAG, "isPackageInstalled: Intent not found!");
            return false;
        }
        else
        {
            List<ResolveInfo> intentList = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

            Log.d(TAG, "isPackageInstalled: Nr of intent activities: " + intentList.size());

            if (intentList.size() > 0)
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Returns -1 as a sentinel when the package manager cannot find this app's own package.
     */
    public int getPackageVersionCode()
    {
        Log.d(TAG, "getPackageVersionCode");
        int versionCode;
        try
        {
            versionCode = activity.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException nameNotFoundException)
        {
            Log.e(TAG, "could not find application package " + getPackageName());
            versionCode = -1;
        }
        return versionCode;
    }

    /**
     * Returns an empty string in the same not-found case.
     */
    public String getPackageVersionName()
    {
        Log.d(TAG, "getPackageVersionName");
        String versionName;
        try
        {
            versionName = activity.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nameNotFoundException)
        {
            Log.e(TAG, "could not find application package " + getPackageName());
            versionName = "";
        }
        return versionName;
    }

    /**
     * Chooses one of three sources: a reflective client when isHuawei passes, system settings for
     * the second manufacturer checked, and Google Play services for every other device. Only the
     * Google Play path runs in the background.
     */
    public void updateAdvertisingInfo()
    {
        Log.d(TAG, "updateAdvertisingInfo");

        if (isHuawei())
        {
            setHuaweiOAID();
            return;
        }

        if (Build.MANUFACTURER.equals("Amazon"))
        {
            ContentResolver contentResolver = activity.getBaseContext().getContentResolver();
            // The default of 2 is returned when the setting is absent, and the code treats it as
            // "no data". Otherwise 0 means tracking is allowed, and any other stored value means
            // tracking is limited.
            int limitAdTrackingCode = Settings.Secure.getInt(contentResolver, "limit_ad_tracking", 2);
            if (limitAdTrackingCode != 2)
            {
                isAdTrackingEnabled = (limitAdTrackingCode == 0);
                advertisingId = Settings.Secure.getString(contentResolver, "advertising_id");
                Log.d(TAG, "updateAdvertisingInfo - advertisingId=" + advertisingId + ", isAdTrackingEnabled=" + isAdTrackingEnabled);
                isAdvertisingInfoAvailable = true;
                advertisingIdType = "AMAID";
            }
        }
        else
        {
            // getAdvertisingIdInfo cannot run on the main thread, so the call goes to AsyncTask's
            // background executor. The fields are assigned on that thread, so a read straight
            // after update() may still see the earlier values.
            AsyncTask.execute(new Runnable()
            {

                @Override
                public void run()
                {
                    //This serves as a placeholder in case the call to GPS advertising ID throws an exception.
                    AdvertisingIdClient.Info aInfo = null;
                    try
                    {
                        aInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                    } catch (IOException i)
                    {
                        Log.d(TAG, "IOException=" + i.toString());
                    } catch (IllegalStateException i)
                    {
                        Log.d(TAG, "IllegalStateException=" + i.toString());
                    } catch (GooglePlayServicesNotAvailableException g)
                    {
                        Log.d(TAG, "GooglePlayServicesNotAvailableException=" + g.toString());
                    } catch (GooglePlayServicesRepairableException gR)
                    {
                        Log.d(TAG, "GooglePlayServicesRepairableException=" + gR.toString());
                    }

                    // Every catch branch leaves aInfo null, so a failure changes no field and the
                    // next update() tries again.
                    if ((aInfo != null) && (aInfo.getId() != null))
                    {
                        advertisingId = aInfo.getId();
                        // The library reports whether tracking is limited, so the value is negated
                        // to fit this class's "tracking enabled" meaning.
                        isAdTrackingEnabled = !aInfo.isLimitAdTrackingEnabled();
                        Log.d(TAG, "updateAdvertisingInfo - advertisingId=" + advertisingId + ", isAdTrackingEnabled=" + isAdTrackingEnabled);
                        isAdvertisingInfoAvailable = true;
                        advertisingIdType = "GPAID";
                    }
                }
            });
        }
    }

    public boolean getIsAdvertisingInfoAvailable()
    {
        Log.d(TAG, "getIsAdvertisingInfoAvailable - isAdvertisingInfoAvailable=" + Boolean.toString(isAdvertisingInfoAvailable));
        return isAdvertisingInfoAvailable;
    }

    public boolean getIsAdTrackingEnabled()
    {
        Log.d(TAG, "getIsAdTrackingEnabled - isAdTrackingEnabled=" + Boolean.toString(isAdTrackingEnabled));
        return isAdTrackingEnabled;
    }

    public String getAdvertisingId()
    {
        Log.d(TAG, "getAdvertisingId - advertisingId=" + ((advertisingId == null) ? "null" : advertisingId));
        return advertisingId;
    }

    public String getAdvertisingIdType()
    {
        Log.d(TAG, "getAdvertisingIdType - advertisingIdType=" + ((advertisingIdType == null) ? "null" : advertisingIdType));
        return advertisingIdType;
    }

    public String getAppSetId()
    {
        return appSetId.GetValue();
    }

    public String getAndroidId()
    {
        return Settings.Secure.getString(
            activity.getBaseContext().getContentResolver(),
            Settings.Secure.ANDROID_ID);
    }

    /**
     * Prefers ANDROID_ID and falls back to the stored random ID only when isIdValid rejects it,
     * for example when it is null, blank or "0000".
     */
    public String uniqueGlobalDeviceIdentifier()
    {
        String androidId = Settings.Secure.getString(
            activity.getBaseContext().getContentResolver(),
            Settings.Secure.ANDROID_ID);

        if (!isIdValid(androidId))
        {
            androidId = getStoredId();
        }

        return androidId;
    }

    /**
     * Rejects null, whitespace-only and all-zero IDs, and IDs holding a newline or '='. The first
     * checks run on the trimmed string, but the symbol check runs on the raw one, so "abc=" and
     * "abc\n" are both rejected.
     */
    private boolean isIdValid(String id)
    {
        if (id == null)
        {
            return false;
        }

        String trimmedId = id.trim();
        if (trimmedId.length() == 0)
        {
            return false;
        }

        if (isAllZeroes(trimmedId))
        {
            return false;
        }

        if (id.contains("\n") || id.contains("="))
        {
            // These symbols must be avoided in device IDs.
            return false;
        }

        return true;
    }

    /**
     * Returns true for an empty string, which the length check in isIdValid excludes before this
     * method is reached.
     */
    private boolean isAllZeroes(String id)
    {
        int stringLength = id.length();
        for (int i = 0; i < stringLength; ++i)
        {
            if (id.charAt(i) != '0')
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Generates and stores a new ID when none is saved or the failure label is saved. The label is
     * saved too when generation fails, so the next call tries again instead of keeping it.
     */
    private String getStoredId()
    {
        SharedPreferences prefs = activity.getBaseContext().getSharedPreferences(TACTILE_SHARED_PREFS, Context.MODE_PRIVATE);
        String generatedId = prefs.getString(GENERATED_DEVICE_ID, null);

        if ((generatedId == null) || generatedId.equals(DEVICE_ID_FAILED_LABEL))
        {
            generatedId = generateUniqueUserId();
            storeGeneratedId(prefs, generatedId);
        }

        return generatedId;
    }

    private void storeGeneratedId(SharedPreferences sharedPreferences, String id)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(GENERATED_DEVICE_ID, id);
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // a later getStoredId in the same process reads the new value.
        editor.apply();
    }

    /**
     * Makes a hex string of 1 to 16 characters from a random long with no leading zeros. For
     * example -1 gives "ffffffffffffffff", while 0 gives "0", which isIdValid rejects as all
     * zeros, so the failure label is returned.
     */
    private String generateUniqueUserId()
    {
        SecureRandom rng = new SecureRandom();
        String id = Long.toHexString(rng.nextLong());
        if (!isIdValid(id))
        {
            id = DEVICE_ID_FAILED_LABEL;
        }
        return id;
    }

    public String getLocaleCountryCode()
    {
        return Locale.getDefault().getCountry();
    }

    public String getCurrentLocale()
    {
        return Locale.getDefault().toString();
    }

    public static String getStandardizedTimeZoneId()
    {
        return TimeZone.getDefault().getID();
    }

    /**
     * Index 0 of getExternalFilesDirs is the primary volume and index 1 the first secondary one. A
     * secondary volume counts as available only when the array has at least two entries and both
     * are non-null.
     */
    public static boolean externalStorageAvailable()
    {
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(activity, null);
        if (externalFilesDirs.length <= 1){
            return false;
        }
        boolean anyNulls = externalFilesDirs[0] == null || externalFilesDirs[1] == null;
        Log.d(TAG, "externalMemoryAvailable: externalCount - " + externalFilesDirs.length + ", anyNulls - " + anyNulls);
        return externalFilesDirs.length > 1 && !anyNulls;
    }

    /**
     * Free bytes are available blocks times block size: for example 1000 blocks of 4096 bytes give
     * 4,096,000 bytes.
     */
    private static long getAvailableStorage(File path)
    {
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    /**
     * For an app installed on external storage, measures the second files-dir entry when present
     * and non-null. In every other case it measures the internal files directory.
     */
    public static long getAvailableStorage()
    {
        if (isAppInstalledOnExternalStorage(activity))
        {
            File[] externalStorageVolumes = ContextCompat.getExternalFilesDirs(activity, null);
            if (externalStorageVolumes != null && externalStorageVolumes.length > 1)
            {
                File primaryExternalStorage = externalStorageVolumes[1];
                if (primaryExternalStorage != null)
                {
                    return getAvailableStorage(primaryExternalStorage);
                }
            }
        }

        return getAvailableStorage(activity.getFilesDir());
    }

    public static boolean isAppInstalledOnExternalStorage(Context context)
    {
        ApplicationInfo appInfo = context.getApplicationInfo();

        // Tests the single flag bit that the platform sets when the app is installed on external
        // storage.
        return (appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
    }

    /**
     * Reads the primary volume at index 0; a null entry becomes -1 through getStorageStats and
     * getAvailableStorage.
     */
    public static long getAvailableInternalStorageSize()
    {
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(activity, null);

        return getAvailableStorage(getStorageStats(externalFilesDirs[0]));
    }

    public static long getTotalInternalStorageSize()
    {
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(activity, null);

        return getTotalStorage(getStorageStats(externalFilesDirs[0]));
    }

    /**
     * Returns -1 when there is no usable secondary volume, before index 1 is read.
     */
    public static long getAvailableExternalStorageSize()
    {
        if (!externalStorageAvailable())
        {
            return -1;
        }
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(activity, null);

        return getAvailableStorage(getStorageStats(externalFilesDirs[1]));
    }

    /**
     * Same -1 guard as the available-size method, but it reports total capacity instead.
     */
    public static long getTotalExternalStorageSize()
    {
        if (!externalStorageAvailable())
        {
            return -1;
        }
        File[] externalFilesDirs = ContextCompat.getExternalFilesDirs(activity, null);

        return getTotalStorage(getStorageStats(externalFilesDirs[1]));
    }

    /**
     * Returns null for a null path, for the external-storage root when no secondary volume is
     * present, and when StatFs rejects the path. The size helpers turn every null into -1.
     */
    private static StatFs getStorageStats(File path)
    {
        if (path == null)
        {
            return null;
        }

        boolean isExternal = Environment.getExternalStorageDirectory().equals(path);
        if (isExternal && !externalStorageAvailable())
        {
            return null;
        }

        Log.d(TAG, "getStorageSize: path = " + path + ", isExternal = " + isExternal);
        try
        {
            return new StatFs(path.getPath());
        } catch (IllegalArgumentException e)
        {
            //NOTE: We don't want to crash on this, so we'll just return null
            return null;
        }
    }

    /**
     * -1 marks missing stats. Real results are block counts times block size, so they are never
     * negative.
     */
    private static long getAvailableStorage(StatFs stats)
    {
        if (stats == null)
        {
            return -1;
        }

        long size = stats.getBlockSizeLong();
        long availableStorage = stats.getAvailableBlocksLong() * size;
        Log.d(TAG, "getAvailableStorage: availableStorage = " + availableStorage);

        return availableStorage;
    }

    /**
     * Uses the full block count instead of the available one, so the result is the volume's
     * capacity.
     */
    private static long getTotalStorage(StatFs stats)
    {
        if (stats == null)
        {
            return -1;
        }

        long size = stats.getBlockSizeLong();
        long totalStorage = stats.getBlockCountLong() * size;
        Log.d(TAG, "getTotalStorage: totalStorage = " + totalStorage);

        return totalStorage;
    }

    /**
     * Hands this app's package manager and package name to PackageSignature and returns its string
     * unchanged.
     */
    public String getSignature()
    {
        Log.d(TAG, "getSignature");
        return PackageSignature.getSignatures(
            activity.getPackageManager(),
            activity.getPackageName());
    }

    /**
     * Both conditions must hold: the manufacturer matches ignoring case and the client class can
     * be loaded, so a matching device without that class uses the Google Play path.
     */
    private static boolean isHuawei()
    {
        return (Build.MANUFACTURER.equalsIgnoreCase("huawei") &&
                (getClassForName(HUAWEI_ADVERTISING_ID_CLIENT) != null));
    }

    /**
     * Calls the reflected client's static methods with a null receiver. Any exception is
     * swallowed. When the availability check returns false, no field changes and the next update()
     * retries.
     */
    private void setHuaweiOAID()
    {
        try
        {
            Context context = activity.getBaseContext();
            Class<?> clientClass = getClassForName(HUAWEI_ADVERTISING_ID_CLIENT);

            Method init = clientClass.getMethod("isAdvertisingIdAvailable", Context.class);
            Boolean rec = (Boolean) init.invoke(null, context);

            if (rec)
            {
                Method getInfo = clientClass.getMethod("getAdvertisingIdInfo", Context.class);
                Object adInfo = getInfo.invoke(null, context);

                isAdvertisingInfoAvailable = true;
                advertisingId = (String) adInfo.getClass().getDeclaredMethod("getId").invoke(adInfo);
                isAdTrackingEnabled = !(Boolean) adInfo.getClass().getDeclaredMethod("isLimitAdTrackingEnabled").invoke(adInfo);
                advertisingIdType = "OAID";
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns null instead of throwing when the class is absent, which lets isHuawei use it as a
     * presence check.
     */
    private static Class<?> getClassForName(String className)
    {
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e)
        {
        }
        return null;
    }
}
