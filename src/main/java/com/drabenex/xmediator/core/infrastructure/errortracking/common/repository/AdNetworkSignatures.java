/*
 * Fixed catalogue for attributing error-tracking data to ad networks: each ErrorRule pairs a
 * network label with the package prefixes of that network's code. The instance holds one public
 * set built at construction. Kotlin's setOf keeps insertion order, so iteration follows the listed
 * order. The class has no methods and no other state.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.common.repository;

import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorRule;

import java.util.Set;

import kotlin.collections.SetsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Prefixes overlap across entries, so one class name can fit several rules. For example,
 * com.fyber.marketplace.Foo starts with fyber's com.fyber.marketplace and also with fairbid's
 * com.fyber. Likewise, com.drabenex.xmediator.mediation.ra.Foo starts with both richaudience's
 * prefix and xmediator's com.drabenex.xmediator. When adding a network, check its prefixes against
 * broad ones already listed, such as com.fyber, com.inmobi or com.drabenex.xmediator, because a
 * broader entry also covers any narrower package beneath it. The shared com.iab.omid.library root
 * appears only with a network-specific suffix, so those entries do not overlap one another.
 */
public final class AdNetworkSignatures {
    // Each ad network paired with the package prefixes that identify its code
    @NotNull
    public final Set<ErrorRule> knownNetworks = SetsKt.setOf(
            new ErrorRule("adview", SetsKt.setOf("com.advg")),
            new ErrorRule("applovin", SetsKt.setOf("com.applovin", "com.iab.omid.library.applovin")),
            new ErrorRule("aps", SetsKt.setOf("com.amazon.device.ads")),
            new ErrorRule("criteo", SetsKt.setOf("com.criteo.publisher")),
            new ErrorRule("facebook", SetsKt.setOf("com.facebook.ads")),
            new ErrorRule("fyber", SetsKt.setOf("com.fyber.inneractive.sdk", "com.iab.omid.library.fyber", "com.fyber.marketplace")),
            new ErrorRule("fairbid", SetsKt.setOf("com.fyber")),
            new ErrorRule("moloco", SetsKt.setOf("com.moloco.sdk")),
            new ErrorRule("helium", SetsKt.setOf("com.chartboost.heliumsdk", "com.chartboost.mediation")),
            new ErrorRule("chartboost", SetsKt.setOf("com.chartboost.sdk")),
            new ErrorRule("adcolony", SetsKt.setOf("com.adcolony.sdk", "com.iab.omid.library.adcolony")),
            new ErrorRule("google", SetsKt.setOf("com.google.android.gms.ads")),
            new ErrorRule("draratix", SetsKt.setOf("com.draratix.android", "com.iab.omid.library.jungroup")),
            new ErrorRule("tappx", SetsKt.setOf("com.tappx.sdk")),
            new ErrorRule("prebidmobile", SetsKt.setOf("org.prebid.mobile", "com.drabenex.xmediator.mediation.prebid_mobile")),
            new ErrorRule("inmobi", SetsKt.setOf("com.inmobi")),
            new ErrorRule("ironsource", SetsKt.setOf("com.ironsource")),
            new ErrorRule("mintegral", SetsKt.setOf("com.mbridge.msdk")),
            new ErrorRule("mobilefuse", SetsKt.setOf("com.mobilefuse.sdk")),
            new ErrorRule("ogury", SetsKt.setOf("com.ogury.core", "com.iab.omid.library.oguryco", "io.presage")),
            new ErrorRule("pangle", SetsKt.setOf("com.bytedance", "com.bykv.vk.openvk", "com.apm.insight")),
            new ErrorRule("richaudience", SetsKt.setOf("com.drabenex.xmediator.mediation.ra")),
            new ErrorRule("stack", SetsKt.setOf("io.bidmachine", "com.explorestack")),
            new ErrorRule("startio", SetsKt.setOf("com.startapp", "com.iab.omid.library.startio")),
            new ErrorRule("unity", SetsKt.setOf("com.unity3d.ads", "com.unity3d.services", "com.unity3d.scar")),
            new ErrorRule("yandex", SetsKt.setOf("com.yandex.mobile.ads", "com.monetization.ads")),
            new ErrorRule("vungle", SetsKt.setOf("com.vungle.ads")),
            new ErrorRule("pollfish", SetsKt.setOf("com.pollfish")),
            new ErrorRule("xmediator", SetsKt.setOf("com.drabenex.xmediator", "com.drabenex.android.xmediator", "com.weldedor.android"))
    );
}
