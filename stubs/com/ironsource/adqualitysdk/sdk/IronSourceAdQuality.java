// Stand-in for the ironSource AdQuality SDK (not served here): the SDK's entry point. It keeps what it is given and answers the init listener.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Initialize answers its listener synchronously and rejects only an empty app key, then keeping
 * nothing; unlike the real SDK, revenues and segments here just accumulate in memory and reach no
 * server.
 */
public class IronSourceAdQuality {
    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();

    String appKey;
    ISAdQualityConfig config;
    String userId;
    Boolean userConsent;
    ISAdQualitySegment segment;
    final List<ISAdQualityCustomMediationRevenue> revenues = new CopyOnWriteArrayList<>();

    public static IronSourceAdQuality getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        ISAdQualityInitListener listener = config.initListener;
        if (TextUtils.isEmpty(appKey)) {
            if (listener != null) {
                listener.adQualitySdkInitFailed(ISAdQualityInitError.ILLEGAL_APP_KEY, "Illegal app key: " + appKey);
            }
            return;
        }
        this.appKey = appKey;
        this.config = config;
        this.userId = config.userId;
        if (listener != null) {
            listener.adQualitySdkInitSuccess();
        }
    }

    public void changeUserId(String userId) {
        this.userId = userId;
    }

    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }

    public void sendCustomMediationRevenue(ISAdQualityCustomMediationRevenue revenue) {
        revenues.add(revenue);
    }

    public void setSegment(ISAdQualitySegment segment) {
        this.segment = segment;
    }
}
