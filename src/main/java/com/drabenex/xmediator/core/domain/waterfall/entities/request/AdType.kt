/*
 * The four ad types, each with a snake_case value and a capitalised long name.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.request

enum class AdType(val value: String, val longName: String) {
    BANNER("banner", "Banner"),
    INTERSTITIAL("interstitial", "Interstitial"),
    REWARDED("rewarded", "Rewarded"),
    APP_OPEN("app_open", "AppOpen"),
}
