/*
 * Checks that the static UnityAdQualityBridge entry points, the ones the C# side calls, reach the
 * IronSourceAdQuality singleton. Initialisation outcomes arrive at the registered listener, and
 * the user id, consent, custom revenue and a JSON segment show up in the singleton's fields. The
 * listener is set before initialize2 so that both init outcomes are captured. All steps run in one
 * test, so the later calls read the state the successful init left behind.
 */
package com.ironsource.adqualitysdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ironsource.adqualitysdk.sdk.unity.UnityISAdQualityInitListener;
import com.ironsource.adqualitysdk.sdk.unity.internal.UnityAdQualityBridge;

import dk.jaltator.player.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The game's activity is the host; see PlayerActivityTest for why dk.jaltator.hockeysdk is instrumented.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "dk.jaltator.hockeysdk")
public class UnityAdQualityBridgeTest {

    @Test
    public void csharpCallsReachTheAdQualitySdk() {
        Robolectric.buildActivity(PlayerActivity.class).setup();
        List<String> initResults = new ArrayList<>();
        UnityAdQualityBridge.setInitListener(new UnityISAdQualityInitListener() {
            @Override
            public void adQualitySdkInitSuccess() {
                initResults.add("success");
            }

            @Override
            public void adQualitySdkInitFailed(int error, String errorMessage) {
                initResults.add("failed " + error);
            }
        });
        // The first call passes an empty app key and is expected to report ILLEGAL_APP_KEY. The
        // second passes a key and sets the fourth argument to true, and afterwards config.testMode
        // reads true.
        UnityAdQualityBridge.initialize2("", "player-7", true, false, ISAdQualityLogLevel.INFO, "unity", false, ISAdQualityDeviceIdType.GAID, true);
        UnityAdQualityBridge.initialize2("app-key", "player-7", true, true, ISAdQualityLogLevel.INFO, "unity", false, ISAdQualityDeviceIdType.GAID, true);
        // Order matters here: the list must hold the failure with its getValue code first, then
        // the success.
        assertEquals(List.of("failed " + ISAdQualityInitError.ILLEGAL_APP_KEY.getValue(), "success"), initResults);
        IronSourceAdQuality sdk = IronSourceAdQuality.getInstance();
        assertEquals("player-7", sdk.userId);
        assertTrue(sdk.config.testMode);
        assertEquals("unity", sdk.config.initializationSource);

        UnityAdQualityBridge.setUserId("player-8");
        UnityAdQualityBridge.setUserConsent2(true);
        // The network and ad type cross the bridge as int ordinals. They are expected back as the
        // ADMOB and INTERSTITIAL enum values on the last recorded revenue.
        UnityAdQualityBridge.sendCustomMediationRevenue2(ISAdQualityMediationNetwork.ADMOB.ordinal(), ISAdQualityAdType.INTERSTITIAL.ordinal(), "level_end", 0.012);
        assertEquals("player-8", sdk.userId);
        assertEquals(Boolean.TRUE, sdk.userConsent);
        ISAdQualityCustomMediationRevenue revenue = sdk.revenues.get(sdk.revenues.size() - 1);
        assertEquals(ISAdQualityMediationNetwork.ADMOB, revenue.mediationNetwork);
        assertEquals(ISAdQualityAdType.INTERSTITIAL, revenue.adType);
        assertEquals("level_end", revenue.placement);
        // A delta of 0 requires the double to arrive unchanged.
        assertEquals(0.012, revenue.revenue, 0);

        // Each JSON key is expected on a segment field: iapt lands in inAppPurchasesTotal,
        // isPaying given as 1 reads as true, and the long creation value passes through as is.
        // country is expected in customData.
        UnityAdQualityBridge.setSegmentFromJson("{\"name\":\"whales\",\"age\":31,\"gender\":\"female\",\"level\":12,"
                + "\"iapt\":49.99,\"isPaying\":1,\"userCreationDate\":1690000000000,\"country\":\"DK\"}");
        ISAdQualitySegment segment = sdk.segment;
        assertEquals("whales", segment.name);
        assertEquals(31, segment.age);
        assertEquals("female", segment.gender);
        assertEquals(12, segment.level);
        assertEquals(49.99, segment.inAppPurchasesTotal, 0);
        assertTrue(segment.isPaying);
        assertEquals(1690000000000L, segment.userCreationDate);
        assertEquals(Map.of("country", "DK"), segment.customData);
    }
}
