/*
 * Static facade forwarding each consent query to one resolver taken from the dependency container;
 * nullable results pass through unchanged.
 */
package com.weldedor.android.xmediator.core.api;

import com.drabenex.xmediator.consent.ToggledConsentResolver;
import com.drabenex.xmediator.core.di.DependencyContainer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConsentUtils {

    @NotNull
    public static final ConsentUtils INSTANCE = new ConsentUtils();

    /**
     * Fetched once at class initialization, so a resolver registered later in the container is not
     * seen here.
     */
    @NotNull
    public static final ToggledConsentResolver consentResolver = DependencyContainer.INSTANCE.getToggledConsentResolver();

    private ConsentUtils() {}

    @Nullable
    public static final String getTcString() {
        return consentResolver.getTcString();
    }

    @Nullable
    public static final String getAcString() {
        return consentResolver.getAddtlConsent();
    }

    public static final int getGdprApplies() {
        return consentResolver.getGdprApplies();
    }

    /**
     * Passes the id straight to hasVendorConsent; null from the resolver is returned as is.
     */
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
        return consentResolver.getUsPrivacyString();
    }
}
