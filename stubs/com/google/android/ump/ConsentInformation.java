// Stand-in for com.google.android.ump.ConsentInformation (Google UMP is not served): a consent update decides from the debug geography
// whether a consent form is required (EEA, 1) or not (anything else); ads can be requested once no form is pending.
package com.google.android.ump;

import android.app.Activity;

import com.google.android.ump.internal.StandIn;

public class ConsentInformation {
    private static final int DEBUG_GEOGRAPHY_EEA = 1;

    private PrivacyOptionsRequirementStatus privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN;
    private boolean formRequired;
    private boolean canRequestAds;

    public enum PrivacyOptionsRequirementStatus {
        NOT_REQUIRED,
        REQUIRED,
        UNKNOWN
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    ConsentInformation() {
    }

    /**
     * This stub ignores the activity and never calls onFailure, so every update succeeds; the real
     * SDK asks Google's servers for the consent status and can report errors through the failure
     * listener.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        ConsentDebugSettings debugSettings = parameters.getConsentDebugSettings();
        boolean inEea = debugSettings != null && debugSettings.getDebugGeography() == DEBUG_GEOGRAPHY_EEA;
        StandIn.post(() -> {
            privacyOptionsRequirementStatus =
                    inEea ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            formRequired = inEea && !canRequestAds;
            canRequestAds = !formRequired;
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public boolean canRequestAds() {
        return canRequestAds;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return privacyOptionsRequirementStatus;
    }

    public void reset() {
        privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN;
        formRequired = false;
        canRequestAds = false;
    }

    boolean isFormRequired() {
        return formRequired;
    }

    /** The user went through the consent form. */
    void onFormCompleted() {
        formRequired = false;
        canRequestAds = true;
    }
}
