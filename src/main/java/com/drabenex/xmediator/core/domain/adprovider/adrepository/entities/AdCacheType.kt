/*
 * Describes which cache an ad goes into: either a fullscreen format that carries one of three
 * subtype singletons, or a banner format that carries a banner size. The subtypes define their own
 * equality and names. The final toString turns any format into a short key. The companion holds
 * one shared instance for each of the six combinations.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities

import com.drabenex.xmediator.core.api.Banner

sealed class AdCacheType {

    /**
     * No equals or hashCode is defined here, so two FullscreenFormat instances are equal only if
     * they are the same object, even when their subtypes match.
     */
    class FullscreenFormat(val subtype: AdSubtype) : AdCacheType()

    /**
     * Like FullscreenFormat, equality is by reference, so BannerFormat(Mrec) is not == to a second
     * BannerFormat(Mrec).
     */
    class BannerFormat(val size: Banner.Size) : AdCacheType()

    sealed class AdSubtype {
        object AppOpenSubtype : AdSubtype() {
            /**
             * The type check means any instance of this class counts as equal, not just the
             * singleton reference; the subtype matches in toString and toAdType depend on this
             * equality.
             */
            override fun equals(other: Any?): Boolean = this === other || other is AppOpenSubtype

            /**
             * A fixed constant keeps hashCode consistent with the type-based equals.
             */
            override fun hashCode(): Int = 1843148813

            override fun toString(): String = "AppOpen"
        }

        object InterstitialSubtype : AdSubtype() {
            override fun equals(other: Any?): Boolean = this === other || other is InterstitialSubtype

            override fun hashCode(): Int = -392856470

            override fun toString(): String = "Interstitial"
        }

        object RewardedSubtype : AdSubtype() {
            override fun equals(other: Any?): Boolean = this === other || other is RewardedSubtype

            override fun hashCode(): Int = -89477044

            override fun toString(): String = "Rewarded"
        }
    }

    /**
     * Final, so subclasses cannot change the key; both when blocks are exhaustive over the sealed
     * subtypes and the size enum, e.g. BannerFormat(Banner.Size.Mrec) gives "ban-mrec" and
     * FullscreenFormat(RewardedSubtype) gives "rew".
     */
    final override fun toString(): String =
        when (this) {
            is BannerFormat -> when (this.size) {
                Banner.Size.Mrec -> "ban-mrec"
                Banner.Size.Phone -> "ban-phone"
                Banner.Size.Tablet -> "ban-tablet"
            }
            is FullscreenFormat -> when (this.subtype) {
                AdSubtype.AppOpenSubtype -> "apo"
                AdSubtype.InterstitialSubtype -> "itt"
                AdSubtype.RewardedSubtype -> "rew"
            }
        }

    companion object {
        @JvmField
        val appOpen = FullscreenFormat(AdSubtype.AppOpenSubtype)
        @JvmField
        val interstitial = FullscreenFormat(AdSubtype.InterstitialSubtype)
        @JvmField
        val rewarded = FullscreenFormat(AdSubtype.RewardedSubtype)
        @JvmField
        val mrec = BannerFormat(Banner.Size.Mrec)
        @JvmField
        val phone = BannerFormat(Banner.Size.Phone)
        @JvmField
        val tablet = BannerFormat(Banner.Size.Tablet)
    }
}
