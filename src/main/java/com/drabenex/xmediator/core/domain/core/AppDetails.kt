/*
 * Carries the app key, bundle id, app and client versions and adapter versions as a value object.
 * equals compares these five fields. hashCode mixes the same fields plus two fixed strings, which
 * are the same for every instance, so equal objects still hash equally.
 */
package com.drabenex.xmediator.core.domain.core

internal class AppDetails(
    val appKey: String,
    val bundleId: String,
    val appVersion: String,
    val clientVersion: String?,
    val adapterVersions: LinkedHashMap<String, String>
) {
    // Platform and SDK version are fixed values that still take part in hashing and printing.
    override fun hashCode(): Int {
        var result = appKey.hashCode()
        result = result * 31 + "android".hashCode()
        result = result * 31 + "1.115.2".hashCode()
        result = result * 31 + bundleId.hashCode()
        result = result * 31 + appVersion.hashCode()
        // A null clientVersion adds 0 instead of failing.
        result = result * 31 + (clientVersion?.hashCode() ?: 0)
        result = result * 31 + adapterVersions.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AppDetails) {
            return false
        }
        if (appKey != other.appKey) {
            return false
        }
        if (bundleId != other.bundleId) {
            return false
        }
        if (appVersion != other.appVersion) {
            return false
        }
        if (clientVersion != other.clientVersion) {
            return false
        }
        // Map equality ignores insertion order. Because the map is mutable, changing it after the
        // object is stored in a hash set changes its hash.
        if (adapterVersions != other.adapterVersions) {
            return false
        }
        return true
    }

    override fun toString(): String {
        return "AppDetails(appKey=$appKey, platform=android, sdkVersion=1.115.2, bundleId=$bundleId, appVersion=$appVersion, clientVersion=$clientVersion, adapterVersions=$adapterVersions)"
    }
}
