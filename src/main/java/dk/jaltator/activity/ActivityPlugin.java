/*
 * Bridges the Android activity to Unity: lifecycle callbacks forward events to the Unity object
 * "ActivityManager" through UnitySendMessage, and public methods answer Unity's queries about the
 * build, packages, locale, storage and device identifiers. Advertising data is fetched by
 * updateAdvertisingInfo on each resume until one source sets isAdvertisingInfoAvailable. The three
 * sources are a client loaded by reflection, secure settings on one manufacturer, and Google Play
 * Services on a background thread. After that the cached fields are returned as they stand. Device
 * identity falls back from ANDROID_ID to a random hex id kept in shared preferences. Storage
 * queries run StatFs over app-specific directories and report -1 when a volume cannot be read.
 */
package dk.jaltator.activity;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import dk.jaltator.AppSetId;
import dk.jaltator.PackageSignature;
import dk.jaltator.player.Plugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ActivityPlugin extends Plugin 
{
  private static final String TAG = "dk.jaltator.activity.ActivityPlugin";
  private static final String TACTILE_SHARED_PREFS = "tactileSharedPrefs";
  private static final String GENERATED_DEVICE_ID = "generatedDeviceId";
  private static final String DEVICE_ID_FAILED_LABEL = "deviceIdFailed";
  private static final String HUAWEI_ADVERTISING_ID_CLIENT = "com.huawei.hms.ads.identifier.AdvertisingIdClient";
  
  /**
   * True until the first onResume finishes, so the launch resume is not reported to Unity and only
   * later resumes are.
   */
  private boolean isLaunching = true;
  /**
   * Stays null until a source succeeds; advertisingIdType then names the source as "OAID", "AMAID"
   * or "GPAID".
   */
  private String advertisingId;
  private String advertisingIdType;
  /**
   * Once true, onResume stops calling updateAdvertisingInfo, so the cached values are never
   * refreshed afterwards.
   */
  private boolean isAdvertisingInfoAvailable = false;
  private boolean isAdTrackingEnabled;
  /**
   * Built with whatever getActivity returns at construction; onResume calls Update and getAppSetId
   * reads GetValue.
   */
  private AppSetId appSetId = new AppSetId(getActivity());


  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "onCreate");

    // Checks the launch intent so that an app opened from a URL reports that URL to Unity.
    Intent intent = getActivity().getIntent();
    handleActionView(intent);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    Log.d(TAG, "onResume: " + isLaunching);

    // A failed or still-pending lookup leaves the flag false, so each later resume tries again.
    if (!isAdvertisingInfoAvailable)
    {
      updateAdvertisingInfo();
    }
    
    appSetId.Update();

    if (!isLaunching)
    {
      // message ActivityManager via Unity SendMessage method with receiver, method and message
      UnitySendMessage("ActivityManager", "onResume", "");
    }

    isLaunching = false;
  }

  @Override
  public void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    Log.d(TAG, "onNewIntent");

    // Extras become "{key:value,...}", for example a=1 and b=x give "{a:1,b:x}" once the trailing
    // comma is swapped for "}". With no extras an empty string is sent. Key order follows keySet
    // iteration.
    String bundleString = "";
    Bundle bundle = intent.getExtras();
    if (bundle != null)
    {
      bundleString += "{";
      for (String key : bundle.keySet())
      {
        bundleString += key + ":" + bundle.get(key) + ",";
      }
      bundleString = bundleString.substring(0, bundleString.length() - 1) + "}";
    }
    else
    {
      Log.d(TAG, "Bundle is Empty");
    }
    Log.d(TAG, "Bundle String: " + bundleString);

    // The extras message goes out before handleActionView, so Unity gets onNewIntent ahead of any
    // onOpenUrl for the same intent.
    UnitySendMessage("ActivityManager", "onNewIntent", bundleString);
    handleActionView(intent);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    Log.d(TAG, "onWindowFocusChanged: " + hasFocus);

    // Focus is encoded as "1" or "0" because Unity messages carry only strings.
    UnitySendMessage("ActivityManager", "onWindowFocusChanged", hasFocus ? "1" : "0");
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Reports "true" only when no entry is PERMISSION_DENIED, so an empty grantResults array also
    // yields "true". The requestCode and permission names are not passed on.
    boolean result = true;
    for(int i = 0; i < grantResults.length; i++)
    {
        if(grantResults[i] == PackageManager.PERMISSION_DENIED)
        {
          result = false;
        }
    }
    if(result)
    {
      UnitySendMessage("ActivityManager", "onRequestPermissionsResult", "true");
    }
    else
    {
      UnitySendMessage("ActivityManager", "onRequestPermissionsResult", "false");
    }
  }

  @Override
  public void onTrimMemory(int level)
  {
      super.onTrimMemory(level);
      Log.d(TAG, "onTrimMemory: " + level);
  }


  /**
   * TargetApi only silences lint; callers must run on API 23 or later, where these Activity
   * methods exist.
   */
  @TargetApi(23)
  public void requestPermissions(String[] rPermissions, int rPermissionRequestCode)
  {
      getActivity().requestPermissions(rPermissions, rPermissionRequestCode);
  }

  @TargetApi(23)
  public boolean checkSelfPermission(String aPermission)
  {
      return getActivity().checkSelfPermission(aPermission) == PackageManager.PERMISSION_GRANTED;
  }

  @TargetApi(23)
  public boolean shouldShowRequestPermissionRationale(String aPermission)
  {
      Log.d(TAG, "should show permission: " + aPermission + " - Result: " + getActivity().shouldShowRequestPermissionRationale(aPermission));
      return getActivity().shouldShowRequestPermissionRationale(aPermission);
  }

  private void handleActionView(Intent intent)
  {
    // Only ACTION_VIEW intents that carry a data URI produce onOpenUrl, with the full URI string
    // as the message.
    if(Intent.ACTION_VIEW.equals(intent.getAction()))
    {
      Uri uri = intent.getData();
      if (uri != null) 
      {
        Log.d(TAG, "handleActionView - opened from url=" + uri.toString());
        UnitySendMessage("ActivityManager", "onOpenUrl", uri.toString());
      }
    }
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

  public String getTypeAllocationCode()
  {
    // The type allocation code is read only on API 29 (Q) and later; older devices and a null
    // result both give "".
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
      String tac = tm.getTypeAllocationCode();
      if (tac != null)
        return tac;
    }
    return "";
  }

  public String getPackageName()
  {
    Log.d(TAG, "getPackageName");
    return getActivity().getPackageName();
  }

  public boolean isPackageInstalled(String packageName)
  {
    Log.d(TAG, "isPackageInstalled: " + packageName);

    // A package counts as installed only if it has a launch intent and that intent resolves to at
    // least one activity with MATCH_DEFAULT_ONLY. Packages without a launcher activity therefore
    // report false.
    PackageManager packageManager = getActivity().getPackageManager();
    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
    if (intent == null)
    {
      Log.d(TAG, "isPackageInstalled: " + "Intent not found!");
      return false;
    }

    List<ResolveInfo> intentActivities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    Log.d(TAG, "isPackageInstalled: " + "Nr of intent activities: " + intentActivities.size());

    return intentActivities.size() > 0;
  }

  public void launchOtherApp(String packageName)
  {
    Log.d(TAG, "launchOtherApp: " + packageName);

    PackageManager packageManager = getActivity().getPackageManager();
    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
    // Returns without launching anything when the package has no launch intent.
    if (intent == null)
    {
      Log.d(TAG, "launchOtherApp: " + "Intent not found!");
      return;
    }

    getActivity().getBaseContext().startActivity(intent);
  }

  public void launchOtherApp(String packageName, String url)
  {
    Log.d(TAG, "launchOtherApp: " + packageName + " | " +  url);

    PackageManager packageManager = getActivity().getPackageManager();
    Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
    // The package is only checked for a launch intent. The URL intent sets no package, so the
    // system picks whichever activity resolves the URL.
    if (launchIntent != null)
    {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      // NEW_TASK is needed because the start goes through the base context rather than the
      // activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      Log.d(TAG, "launchOtherApp: " + "Intent created!");
      
      // Starting only when something resolves the URL avoids ActivityNotFoundException; otherwise
      // nothing happens.
      if (intent.resolveActivity(packageManager) != null)
      {
        getActivity().getBaseContext().startActivity(intent);
        Log.d(TAG, "launchOtherApp: " + "Activity started!");
      }
    }
  }

  public int getPackageVersionCode()
  {
    Log.d(TAG, "getPackageVersionCode");

    // Stays -1 if the package lookup fails; it uses the int versionCode field of PackageInfo.
    int version = -1;
    try
    {
      PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getPackageName(), 0);
      version = pInfo.versionCode;
    }
    catch (PackageManager.NameNotFoundException exception)
    {
      Log.e(TAG, "could not find application package " + getPackageName());
    }
    return version;
  }

  public String getPackageVersionName()
  {
    Log.d(TAG, "getPackageVersionName");

    // Returns "" when the lookup fails, but passes on whatever versionName holds, which may be
    // null.
    String version = "";
    try
    {
      PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getPackageName(), 0);
      version = pInfo.versionName;
    }
    catch (PackageManager.NameNotFoundException exception)
    {
      Log.e(TAG, "could not find application package " + getPackageName());
    }
    return version;
  }

  public void updateAdvertisingInfo()
  {
    Log.d(TAG, "updateAdvertisingInfo");

    // Source order: the reflected client first, then the manufacturer string tested next, then
    // Google Play Services. Only the first matching branch runs.
    if (isHuawei())
    {
      setHuaweiOAID();
    } 
    else if (Build.MANUFACTURER.equals("Amazon"))
    {
      ContentResolver resolver = getActivity().getBaseContext().getContentResolver();
      // 2 is the default getInt returns when the setting is absent, so any other value means the
      // setting exists. 0 then gives isAdTrackingEnabled true and, for example, 1 gives false.
      // When the setting is absent the flag stays false.
      int isGetAdvertisingIdLimited = Settings.Secure.getInt(resolver, "limit_ad_tracking", 2);
      if (isGetAdvertisingIdLimited != 2) 
      {
        isAdTrackingEnabled = isGetAdvertisingIdLimited == 0;
        advertisingId = Settings.Secure.getString(resolver, "advertising_id");
        Log.d(TAG, "updateAdvertisingInfo - advertisingId=" + advertisingId + ", isAdTrackingEnabled=" + isAdTrackingEnabled);
        isAdvertisingInfoAvailable = true;
        advertisingIdType = "AMAID";
      }
    } 
    else
    {
      // The Play Services call blocks and must not run on the main thread. The fields are written
      // later from the background task, so getters called before it finishes see the earlier
      // values.
      AsyncTask.execute(new Runnable() {
        @Override
        public void run() 
        {
          AdvertisingIdClient.Info adInfo = null;
          try 
          {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getActivity());
          } 
          catch (IOException e) 
          {
            Log.d(TAG, "IOException=" + e.toString());
          } 
          catch (IllegalStateException e) 
          {
            Log.d(TAG, "IllegalStateException=" + e.toString());
          } 
          catch (GooglePlayServicesNotAvailableException e) 
          {
            Log.d(TAG, "GooglePlayServicesNotAvailableException=" + e.toString());
          } 
          catch (GooglePlayServicesRepairableException e) 
          {
            Log.d(TAG, "GooglePlayServicesRepairableException=" + e.toString());
          }

          // Any caught exception leaves adInfo null, and a null id is ignored too. In both cases
          // nothing is stored and the next resume retries.
          if (adInfo != null && adInfo.getId() != null) 
          {
            advertisingId = adInfo.getId();
            isAdTrackingEnabled = !adInfo.isLimitAdTrackingEnabled();
            Log.d(TAG, "updateAdvertisingInfo - advertisingId=" + advertisingId + ", isAdTrackingEnabled=" + isAdTrackingEnabled);
            isAdvertisingInfoAvailable = true;
            advertisingIdType = "GPAID";
          }
        }
      });
    }
  }

  /**
   * Unity should check this before trusting the id getters, since the Play Services path fills
   * them asynchronously.
   */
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
    Log.d(TAG, "getAdvertisingId - advertisingId=" + (advertisingId != null ? advertisingId : "null"));
    return advertisingId;
  }

  public String getAdvertisingIdType() 
  {
    Log.d(TAG, "getAdvertisingIdType - advertisingIdType=" + (advertisingIdType != null ? advertisingIdType : "null"));
    return advertisingIdType;
  }

  public String getAppSetId()
  {
    return appSetId.GetValue();
  }

  public String getAndroidId()
  {
    // Returns ANDROID_ID as is, without the validity check and fallback used by
    // uniqueGlobalDeviceIdentifier.
    return Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public String uniqueGlobalDeviceIdentifier()
  {
    String androidId = Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);

    // An ANDROID_ID that is null, blank or all '0' characters is replaced by the persisted
    // generated id.
    if (isIdValid(androidId))
    {
      return androidId;
    }

    return getStoredId();
  }


  /**
   * An id is valid when it is non-null, non-blank after trimming and not made only of '0'. For
   * example "0000" fails while " 0a " passes.
   */
  private boolean isIdValid(String androidId)
  {
    if (androidId == null)
    {
      return false;
    }

    androidId = androidId.trim();
    if (androidId.length() == 0)
    {
      return false;
    }

    if (isAllZeroes(androidId))
    {
      return false;
    }

    return true;
  }

  /**
   * Returns true for an empty string; isIdValid rejects empty input before calling this.
   */
  private boolean isAllZeroes(String s)
  {
    int N = s.length();
    for (int i = 0; i < N; ++i)
    {
      char c = s.charAt(i);
      if (c != '0')
      {
        return false;
      }
    }
    return true;
  }

  private String getStoredId()
  {
    SharedPreferences prefs = getActivity().getBaseContext().getSharedPreferences(TACTILE_SHARED_PREFS, Context.MODE_PRIVATE);

    // A stored id is reused unless it is missing or equals DEVICE_ID_FAILED_LABEL, in which case a
    // new one is generated and stored.
    String userId = prefs.getString(GENERATED_DEVICE_ID, null);
    if (userId != null && !userId.equals(DEVICE_ID_FAILED_LABEL))
    {
      return userId;
    }

    userId = generateUniqueUserId();
    storeGeneratedId(prefs, userId);
    return userId;
  }

  private void storeGeneratedId(SharedPreferences sharedPreferences, String userId)
  {
    SharedPreferences.Editor editor = sharedPreferences.edit();
    editor.putString(GENERATED_DEVICE_ID, userId);
    // apply writes asynchronously, but later reads in this process already see the new value.
    editor.apply();
  }

  private String generateUniqueUserId()
  {
    SecureRandom secRand = new SecureRandom();
    // toHexString prints the unsigned value without leading zeros, from 1 to 16 lowercase digits.
    // For example 255 gives "ff" and any negative long gives 16 digits. Only 0 gives "0", which
    // isIdValid rejects, producing DEVICE_ID_FAILED_LABEL.
    String id = Long.toHexString(secRand.nextLong());
    if (isIdValid(id))
    {
      return id;
    }

    return DEVICE_ID_FAILED_LABEL;
  }

  public String getLocaleCountryCode()
  {
    // May be "" when the default locale has no country.
    return Locale.getDefault().getCountry();
  }

  public String getCurrentLocale()
  {
    Locale locale = Locale.getDefault();
    // Locale.toString uses the language_COUNTRY form, for example "en_US".
    String currentLocale = locale.toString();
    return currentLocale;
  }

  public static String getStandardizedTimeZoneId()
  {
    TimeZone tz = TimeZone.getDefault();
    // Returns the default zone's ID, for example "Europe/Copenhagen".
    String id = tz.getID();
    return id;
  }

  public static boolean externalStorageAvailable()
  {
    // Index 0 is the primary volume and later entries are secondary volumes. These static helpers
    // depend on UnityPlayer.currentActivity being set.
    File[] files = ContextCompat.getExternalFilesDirs(UnityPlayer.currentActivity, null);
    if (files.length <= 1)
    {
      return false;
    }

    boolean anyNulls = (files[0] == null || files[1] == null);
    //true if storage doesn't exist
    Log.d(TAG, "externalMemoryAvailable: " + "externalCount - " + files.length + ", anyNulls - " + anyNulls);
    // True only when there are at least two entries and the first two are non-null.
    return files.length > 1 && !anyNulls;
  }

  private static long getAvailableStorage(File file)
  {
    StatFs stats = new StatFs(file.getPath());
    long blockSize = stats.getBlockSizeLong();
    long availableBlocks = stats.getAvailableBlocksLong();
    // Free bytes are block size times available blocks, for example 4096 × 1000 = 4,096,000.
    return blockSize * availableBlocks;
  }

  public static long getAvailableStorage()
  {
    // The secondary volume is measured only when the app is installed on external storage and that
    // volume's directory exists; otherwise the internal files directory is measured.
    if(isAppInstalledOnExternalStorage(UnityPlayer.currentActivity))
    {
      File[] files = ContextCompat.getExternalFilesDirs(UnityPlayer.currentActivity, null);
      if(files != null && files.length > 1 && files[1] != null)
      {
        return getAvailableStorage(files[1]);
      }
    }
    return getAvailableStorage(UnityPlayer.currentActivity.getFilesDir());
  }

  public static boolean isAppInstalledOnExternalStorage(Context context)
  {
    return ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0);
  }

  public static long getAvailableInternalStorageSize()
  {
    // Here "internal" means the primary app-specific external directory. A null entry at index 0
    // makes getStorageStats return null, so the result is -1.
    return getAvailableStorage(getStorageStats(ContextCompat.getExternalFilesDirs(UnityPlayer.currentActivity, null)[0]));
  }

  public static long getTotalInternalStorageSize()
  {
    return getTotalStorage(getStorageStats(ContextCompat.getExternalFilesDirs(UnityPlayer.currentActivity, null)[0]));
  }

  public static long getAvailableExternalStorageSize()
  {
    if (!externalStorageAvailable())
    {
      return -1;
    }

    // Index 1 is the first secondary volume, read only after externalStorageAvailable has
    // confirmed it exists.
    return getAvailableStorage(getStorageStats(ContextCompat.getExternalFilesDirs(UnityPlayer.currentActivity, null)[1]));
  }

  public static long getTotalExternalStorageSize()
  {
    if (!externalStorageAvailable())
    {
      return -1;
    }

    return getTotalStorage(getStorageStats(ContextCompat.getExternalFilesDirs(UnityPlayer.currentActivity, null)[1]));
  }

  private static StatFs getStorageStats(File path)
  {
    // Returns null for a null path, for the shared external root when no secondary volume is
    // present, and when StatFs rejects the path. Callers turn each null into -1.
    if (path == null)
    {
      return null;
    }

    boolean isExternal = Environment.getExternalStorageDirectory().equals(path);
    if (isExternal && !externalStorageAvailable())
    {
      return null;
    }
    Log.d(TAG, "getStorageSize: " + "path = " + path + ", isExternal = " + isExternal);

    try
    {
      return new StatFs(path.getPath());
    }
    catch (IllegalArgumentException e)
    {
      return null;
    }
  }

  private static long getAvailableStorage(StatFs statFs)
  {
    // -1 marks failure so that callers can tell it apart from a volume with 0 bytes free.
    if (statFs == null)
    {
      return -1;
    }

    long blockSize = statFs.getBlockSizeLong();
    long availableBlocks = statFs.getAvailableBlocksLong();
    long availableStorage = blockSize * availableBlocks;
    Log.d(TAG, "getAvailableStorage: " + "availableStorage = " + availableStorage);
    return availableStorage;
  }

  private static long getTotalStorage(StatFs statFs)
  {
    if (statFs == null)
    {
      return -1;
    }

    long blockSize = statFs.getBlockSizeLong();
    long totalBlocks = statFs.getBlockCountLong();
    // Total bytes are block size times total block count, counting space that is in use as well as
    // free.
    long totalStorage = blockSize * totalBlocks;
    Log.d(TAG, "getTotalStorage: " + "totalStorage = " + totalStorage);
    return totalStorage;
  }

  public String getSignature()
  {
    Log.d(TAG, "getSignature");
    // The format of the returned string is defined by PackageSignature.getSignatures for this
    // app's own package.
    return PackageSignature.getSignatures(getActivity().getPackageManager(), getActivity().getPackageName());
  }

  private static boolean isHuawei()
  {
      // Requires both a case-insensitive manufacturer match and a loadable client class, so
      // setHuaweiOAID has a class to reflect on.
      return Build.MANUFACTURER.equalsIgnoreCase("huawei") && getClassForName("com.huawei.hms.ads.identifier.AdvertisingIdClient") != null;
  }

  private void setHuaweiOAID()
  {

    // Loading the client by name lets this run on builds where the library is absent. Any
    // exception is swallowed, and the next resume retries while the flag is still false.
    try
    {
      
      Context context = getActivity().getBaseContext();
      Class clientClasz = getClassForName(HUAWEI_ADVERTISING_ID_CLIENT);

      Method methodIsAdvertisingIdAvailible = clientClasz.getMethod("isAdvertisingIdAvailable", Context.class);
      // The client methods are static, so they are invoked with a null receiver.
      boolean isAdvertisingIdAvailible = (boolean) methodIsAdvertisingIdAvailible.invoke(null, context);
      if (isAdvertisingIdAvailible)
      {
        Method methodAdvertisingIdInfo = clientClasz.getMethod("getAdvertisingIdInfo", Context.class);
        Object adInfo = methodAdvertisingIdInfo.invoke(null, context);
        isAdvertisingInfoAvailable = true;

        // getDeclaredMethod only finds methods declared on the runtime class of adInfo itself, not
        // on its superclasses.
        Method methodGetId = adInfo.getClass().getDeclaredMethod("getId");
        advertisingId = (String) methodGetId.invoke(adInfo);

        Method methodIsLatEnabled = adInfo.getClass().getDeclaredMethod("isLimitAdTrackingEnabled");
        isAdTrackingEnabled = !(boolean) methodIsLatEnabled.invoke(adInfo);
        advertisingIdType = "OAID";
      }
    } catch (Exception ce)
    {
    }
  }

  /**
   * Returns null instead of throwing when the class is not on the classpath.
   */
  private static Class getClassForName(String classPath)
  {
      Class objectClass;
      try
      {
          objectClass = Class.forName(classPath);
      } catch (ClassNotFoundException e)
      {
          objectClass = null;
      }

      return objectClass;
  }
}
