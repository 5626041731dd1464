/*
 * Sets up PlayerActivity under Robolectric and checks the plugins it loads, each fetched by class
 * name through PluginManager.instance().getPlugin. What the activity forwards to Unity is read
 * from UnityPlayer.sentMessages, which is cleared before each test and searched by sent. Several
 * tests first edit the app's package info in Robolectric's package manager, adding plugin
 * meta-data, signing info or the crash reporter's app id, so plugins see it when they load. The
 * crash test swaps the default uncaught exception handler and restores it afterwards.
 */
package dk.jaltator.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.provider.Settings;

import com.google.common.io.BaseEncoding;
import com.unity3d.player.UnityPlayer;

import dk.jaltator.Await;
import dk.jaltator.SystemInfo;
import dk.jaltator.activity.ActivityPlugin;
import dk.jaltator.hockeysdk.HockeySDKPlugin;
import dk.jaltator.nativesharing.NativeSharingPlugin;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.ExceptionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

// HockeySDKPlugin loads its Breakpad library in a static block; the library is not to be had here, and
// Robolectric makes System.loadLibrary a no-op only in the classes it instruments.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "dk.jaltator.hockeysdk")
public class PlayerActivityTest {

    @Before
    public void clearMessages() {
        // sentMessages is static, so without this, sent could find messages from an earlier test.
        UnityPlayer.sentMessages.clear();
    }

    @Test
    public void pluginsLoadFromManifestAndReceiveLifecycleEvents() {
        // Built with a VIEW intent so that its URI is forwarded to Unity as onOpenUrl.
        ActivityController<PlayerActivity> game = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("jaltator://level/3"))).setup();
        assertTrue(PluginManager.instance().getPlugin("dk.jaltator.activity.ActivityPlugin") instanceof ActivityPlugin);
        assertEquals("jaltator://level/3", sent("onOpenUrl"));

        // Each event below is forwarded as a string: resume with an empty one, lost focus as 0,
        // the new intent's extras in braces and a denied permission as false.
        game.pause().resume();
        assertEquals("", sent("onResume"));
        game.windowFocusChanged(false);
        assertEquals("0", sent("onWindowFocusChanged"));
        game.newIntent(new Intent().putExtra("push", "42"));
        assertEquals("{push:42}", sent("onNewIntent"));
        game.get().onRequestPermissionsResult(1, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("false", sent("onRequestPermissionsResult"));
    }

    @Test
    public void pluginEntriesNamingNoPluginClassAreSkipped() {
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Meta-data valued TactilePlayerPlugin names a plugin class; these two name a class that
        // does not exist and one that is not a plugin.
        app.applicationInfo.metaData.putString("dk.jaltator.NoSuchPlugin", "TactilePlayerPlugin");
        app.applicationInfo.metaData.putString("java.lang.Object", "TactilePlayerPlugin");

        Robolectric.buildActivity(PlayerActivity.class).setup();

        assertNull(PluginManager.instance().getPlugin("dk.jaltator.NoSuchPlugin"));
        assertNull(PluginManager.instance().getPlugin("java.lang.Object"));
        assertTrue(PluginManager.instance().getPlugin("dk.jaltator.oauth.OAuth") != null);
    }

    @Test
    public void systemAndDeviceInformation() throws Exception {
        byte[] certificate = {48, 1, 2, 3};
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        app.signingInfo = new SigningInfo();
        // One certificate in the signing info gives getSignature bytes to hash.
        shadowOf(app.signingInfo).setSignatures(new Signature[]{new Signature(certificate)});
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
        Activity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        ActivityPlugin plugin = (ActivityPlugin) PluginManager.instance().getPlugin("dk.jaltator.activity.ActivityPlugin");

        // getSignature is expected as the lowercase hex of the SHA-1 of those bytes, 40 characters
        // for the 20-byte digest.
        String sha1 = BaseEncoding.base16().lowerCase().encode(MessageDigest.getInstance("SHA1").digest(certificate));
        assertEquals(sha1, plugin.getSignature());
        String deviceId = plugin.uniqueGlobalDeviceIdentifier();
        assertEquals(deviceId, activity.getSharedPreferences("tactileSharedPrefs", 0).getString("generatedDeviceId", null));
        // The app set id comes from background work, so it may be empty at first; Await.until
        // idles the main looper while it waits.
        Await.until(() -> !plugin.getAppSetId().isEmpty());

        // A SystemInfo made on its own must report the same signature, identifier and app set id
        // as the plugin.
        SystemInfo info = new SystemInfo(activity);
        assertEquals(sha1, info.getSignature());
        assertEquals(deviceId, info.uniqueGlobalDeviceIdentifier());
        Await.until(() -> plugin.getAppSetId().equals(info.getAppSetId()));
    }

    @Test
    public void sharesTextAndFile() throws Exception {
        Activity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        NativeSharingPlugin sharing = (NativeSharingPlugin) PluginManager.instance().getPlugin("dk.jaltator.nativesharing.NativeSharingPlugin");

        // A text-only share: empty strings leave subject, title and file unused, and the started
        // activity is a chooser wrapping the text/plain intent.
        sharing.share("I beat level 3", "", "", "");
        Intent text = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I beat level 3", text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", text.getType());

        File picture = new File(activity.getFilesDir(), "score.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        sharing.share("", "My score", "Share with", picture.getPath());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent file = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("My score", file.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("image/png", file.getType());
        Uri stream = file.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a URI of the app's sharing provider rather than as a path, and
        // querying that URI gives the file's name and size.
        assertEquals(activity.getPackageName() + ".NativeSharingFileProvider", stream.getAuthority());
        try (Cursor shared = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals("score.png", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void crashReportsCarryTheUserIdAndContact() throws Exception {
        // The crash reporter's app id goes into the manifest meta-data before the activity is
        // built and the plugin loads.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("HockeyAppAppId", "0123456789abcdef0123456789abcdef");
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        // Installed before the crash reporter sets its own handler, which then passes crashes on
        // to this recorder; the earlier default returns in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            Activity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
            HockeySDKPlugin hockey = (HockeySDKPlugin) PluginManager.instance().getPlugin("dk.jaltator.hockeysdk.HockeySDKPlugin");
            hockey.setCrashReportUserID("player-7");
            hockey.setCrashReportContact("p7@example.com");
            // Waits for the check of the last session, then for the crash reporter's handler to
            // become the default.
            CrashManager.didCrashInLastSession().get(5, TimeUnit.SECONDS);
            Await.until(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);

            RuntimeException crash = new RuntimeException("boom");
            // The handler is called directly on this thread, so the crash is handled without
            // ending any thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertEquals(List.of(crash), passedOn);
            File[] user = activity.getFilesDir().listFiles((dir, name) -> name.endsWith(".user"));
            assertEquals("player-7", new String(Files.readAllBytes(user[0].toPath()), StandardCharsets.UTF_8).trim());
            // The contact file shares the user file's name, ending in .contact instead of .user.
            File contact = new File(user[0].getPath().replace(".user", ".contact"));
            assertEquals("p7@example.com", new String(Files.readAllBytes(contact.toPath()), StandardCharsets.UTF_8).trim());
            assertTrue(hockey.getAttachment().contains("player-7"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /**
     * Returns the argument of the last message for method sent to the ActivityManager object, or
     * null if there was none; each entry holds object, method and argument in that order.
     */
    private static String sent(String method) {
        String message = null;
        for (String[] m : UnityPlayer.sentMessages) {
            if (m[0].equals("ActivityManager") && m[1].equals(method)) {
                message = m[2];
            }
        }
        return message;
    }
}
