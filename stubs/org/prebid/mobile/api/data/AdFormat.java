// Stand-in for org.prebid.mobile.api.data.AdFormat (Prebid Mobile is not served).
package org.prebid.mobile.api.data;

public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    VAST
}
