/*
 * Takes the OAuth plugin through init, sign-in, code exchange and refresh against a SignInServer,
 * then clears and restores its saved authorization. Each plugin call gets
 * callbacks::incrementAndGet, so the counter tells how many steps have reported: 1 after init, 2
 * after sign-in, 3 after exchange and 4 after refresh, with the asynchronous steps awaited through
 * Await.until. The browser's part is played by fetching the authorization page directly and
 * handing its redirect back as the activity result.
 */
package dk.jaltator.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import dk.jaltator.Await;
import dk.jaltator.player.PlayerActivity;
import dk.jaltator.player.PluginManager;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The activity set up here is PlayerActivity, as in PlayerActivityTest, so the same package is
 * instrumented.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "dk.jaltator.hockeysdk")
public class OAuthTest {
    private static final String REDIRECT = "com.jaltator.game:/oauth2redirect";

    private final AtomicInteger callbacks = new AtomicInteger();
    private SignInServer server;
    private Activity game;
    private OAuth oauth;

    @Before
    public void start() throws Exception {
        server = new SignInServer();
        installBrowser();
        game = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        oauth = (OAuth) PluginManager.instance().getPlugin("dk.jaltator.oauth.OAuth");
        // Clearing leaves the plugin not initialized, as checked near the test's end, so each test
        // starts with no saved authorization.
        oauth.SetAuthorizationObject(null);
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void signsInThenExchangesAndRefreshesTokens() throws Exception {
        oauth.InitializeSDK(server.url(""), "jaltator-game", REDIRECT, "openid profile", callbacks::incrementAndGet);
        Await.until(() -> callbacks.get() == 1);
        assertTrue(oauth.IsInitialized());

        oauth.PerformAuthentication(callbacks::incrementAndGet);
        // Sign-in starts an activity for result instead of calling back at once; the intent
        // carries the authorization page in authIntent and the serialized request in authRequest.
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(73425, signIn.requestCode);
        Uri redirect = userSignsInWithBrowser(signIn.intent.<Intent>getParcelableExtra("authIntent").getData());
        AuthorizationRequest request = AuthorizationRequest.jsonDeserialize(signIn.intent.getStringExtra("authRequest"));
        // The result reaches the plugin synchronously, so the second callback is counted without
        // waiting.
        shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK,
                new AuthorizationResponse.Builder(request).fromUri(redirect).build().toIntent());
        assertEquals(2, callbacks.get());

        // The token is access-2 because SignInServer numbers codes and tokens with one counter,
        // and the sign-in used 1 for its code.
        oauth.PerformTokenExchange(callbacks::incrementAndGet);
        Await.until(() -> callbacks.get() == 3);
        assertTrue(oauth.GetAuthorizationObject().contains("access-2"));
        // The refresh spends refresh-2 and gets access-3.
        oauth.PerformTokenRefresh(callbacks::incrementAndGet);
        Await.until(() -> callbacks.get() == 4);
        String saved = oauth.GetAuthorizationObject();
        assertTrue(saved.contains("access-3"));

        oauth.SetAuthorizationObject(null);
        assertFalse(oauth.IsInitialized());
        assertFalse(oauth.GetAuthorizationObject().contains("access-3"));
        // Setting the saved string back must restore the state unchanged.
        oauth.SetAuthorizationObject(saved);
        assertEquals(saved, oauth.GetAuthorizationObject());
    }

    /** The browser's part: opens the authorization page, where the service signs the user in and redirects back. */
    private static Uri userSignsInWithBrowser(Uri authorizationPage) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(authorizationPage.toString()).openConnection();
        // Not following the redirect leaves the 302's Location, the app's redirect URI with code
        // and state, to be returned.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        return Uri.parse(page.getHeaderField("Location"));
    }

    /**
     * Registers an app whose activity takes VIEW with BROWSABLE and DEFAULT for http and https, as
     * a browser does, so the sign-in intent has a browser to open the page in.
     */
    private static void installBrowser() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        browser.signatures = new Signature[]{new Signature(new byte[]{1, 2})};
        packages.installPackage(browser);
        ComponentName activity = new ComponentName(browser.packageName, browser.packageName + ".Browse");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, web);
    }
}
