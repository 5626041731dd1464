// Stand-in for org.prebid.mobile.configuration.AdUnitConfiguration (Prebid Mobile is not served): the ad unit's formats.
package org.prebid.mobile.configuration;

import org.prebid.mobile.api.data.AdFormat;

import java.util.EnumSet;

public class AdUnitConfiguration {
    private final EnumSet<AdFormat> adFormats = EnumSet.noneOf(AdFormat.class);
    private boolean rewarded;

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public void addAdFormat(AdFormat adFormat) {
        adFormats.add(adFormat);
    }
}
