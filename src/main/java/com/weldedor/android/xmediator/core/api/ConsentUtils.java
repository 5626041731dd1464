package com.weldedor.android.xmediator.core.api;

import com.drabenex.xmediator.consent.ToggledConsentResolver;
import com.drabenex.xmediator.core.di.DependencyContainer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConsentUtils {

    @NotNull
    public static final ConsentUtils INSTANCE = new ConsentUtils();

    @NotNull
    public static final ToggledConsentResolver consentResolver = (ToggledConsentResolver) DependencyContainer.consentFacade.getValue();

    private ConsentUtils() {}

    @Nullable
    public static final String getTcString() {
        return (String) consentResolver.resolver.tcString.get();
    }

    @Nullable
    public static final String getAcString() {
        return (String) consentResolver.resolver.acString.get();
    }

    public static final int getGdprApplies() {
        return consentResolver.getGdprApplies();
    }

    @Nullable
    public static final Boolean hasTcConsent(int i) {
        return consentResolver.hasVendorConsent(i);
    }

    @Nullable
    public static final Boolean hasAcConsent(int i) {
        return consentResolver.hasAddtlConsent(i);
    }

    @Nullable
    public static final String getUsPrivacyString() {
        return (String) consentResolver.resolver.usPrivacyString.get();
    }
}
