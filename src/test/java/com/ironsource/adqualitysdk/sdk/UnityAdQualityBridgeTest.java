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
        UnityAdQualityBridge.initialize2("", "player-7", true, false, ISAdQualityLogLevel.INFO, "unity", false, ISAdQualityDeviceIdType.GAID, true);
        UnityAdQualityBridge.initialize2("app-key", "player-7", true, true, ISAdQualityLogLevel.INFO, "unity", false, ISAdQualityDeviceIdType.GAID, true);
        assertEquals(List.of("failed " + ISAdQualityInitError.ILLEGAL_APP_KEY.getValue(), "success"), initResults);
        IronSourceAdQuality sdk = IronSourceAdQuality.getInstance();
        assertEquals("player-7", sdk.userId);
        assertTrue(sdk.config.testMode);
        assertEquals("unity", sdk.config.initializationSource);

        UnityAdQualityBridge.setUserId("player-8");
        UnityAdQualityBridge.setUserConsent2(true);
        UnityAdQualityBridge.sendCustomMediationRevenue2(ISAdQualityMediationNetwork.ADMOB.ordinal(), ISAdQualityAdType.INTERSTITIAL.ordinal(), "level_end", 0.012);
        assertEquals("player-8", sdk.userId);
        assertEquals(Boolean.TRUE, sdk.userConsent);
        ISAdQualityCustomMediationRevenue revenue = sdk.revenues.get(sdk.revenues.size() - 1);
        assertEquals(ISAdQualityMediationNetwork.ADMOB, revenue.mediationNetwork);
        assertEquals(ISAdQualityAdType.INTERSTITIAL, revenue.adType);
        assertEquals("level_end", revenue.placement);
        assertEquals(0.012, revenue.revenue, 0);

        // Only the keys evident from the decompiled code are mended; the in-app purchases key was lost.
        UnityAdQualityBridge.setSegmentFromJson("{\"name\":\"whales\",\"age\":31,\"gender\":\"female\",\"level\":12}");
        ISAdQualitySegment segment = sdk.segment;
        assertEquals("whales", segment.name);
        assertEquals(31, segment.age);
        assertEquals("female", segment.gender);
        assertEquals(12, segment.level);
    }
}
