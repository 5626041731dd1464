// Stand-in for Unity Ads' SCAR adapter enum com.unity3d.scar.adapter.common.GMAEvent (not served): the events its callers name.
package com.unity3d.scar.adapter.common;

public enum GMAEvent {
    AD_CLOSED,
    NO_AD_ERROR,
    INTERSTITIAL_SHOW_ERROR,
    REWARDED_SHOW_ERROR
}
