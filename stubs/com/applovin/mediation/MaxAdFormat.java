// Stand-in for com.applovin.mediation.MaxAdFormat (AppLovin MAX is not served): the banner formats.
package com.applovin.mediation;

/**
 * Banner formats only; the SDK's MaxAdFormat also has full-screen ones.
 */
public enum MaxAdFormat {
    BANNER,
    LEADER,
    MREC
}
