// Stand-in for com.google.android.ump.UserMessagingPlatform (Google UMP is not served): one ConsentInformation per process; the forms have no
// screen: a required consent form counts as completed when shown, the privacy options form opens only when required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.internal.StandIn;

public final class UserMessagingPlatform {
    private static final ConsentInformation consentInformation = new ConsentInformation();

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        StandIn.post(() -> {
            if (consentInformation.isFormRequired()) consentInformation.onFormCompleted();
            listener.onConsentFormDismissed(null);
        });
    }

    public static void showPrivacyOptionsForm(Activity activity,
                                              ConsentForm.OnConsentFormDismissedListener listener) {
        StandIn.post(() -> {
            if (consentInformation.getPrivacyOptionsRequirementStatus()
                    == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
                listener.onConsentFormDismissed(null);
            } else {
                listener.onConsentFormDismissed(new FormError(2, "Privacy options form is not required."));
            }
        });
    }
}
