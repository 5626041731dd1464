// Stand-in for com.google.ads.mediation.admob.AdMobAdapter (play-services-ads is not served): the key of the AdMob network extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
