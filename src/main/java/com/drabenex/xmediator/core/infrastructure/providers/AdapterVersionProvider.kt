/*
 * Collects mediation adapter versions declared as application manifest metadata and hands them out
 * as a key-to-version map. loadAdapterVersions must run first to fill the map, and
 * getAdapterVersions logs and returns whatever has been loaded so far, which is an empty map
 * before any load. A failed package lookup is logged and leaves earlier entries untouched.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

class AdapterVersionProvider {

    /**
     * The linked map keeps keys in first-insertion order, and reloading a key replaces its version
     * without moving it.
     */
    private val adapterVersions = linkedMapOf<String, String>()

    /**
     * Keeps only metadata keys with the mediation prefix and stores each with its string value.
     * Bundle.getString returns the empty default for a key whose value is missing, null or not a
     * string, so such an adapter is listed with an empty version. Repeated loads add or overwrite
     * entries but never remove them.
     */
    fun loadAdapterVersions(applicationContext: Context) {
        try {
            val packageName = applicationContext.packageName
            val packageManager: PackageManager = applicationContext.packageManager
            // From API 33 getApplicationInfo takes ApplicationInfoFlags, and older releases need
            // the deprecated int-flag overload.
            val applicationInfo: ApplicationInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
            } else {
                @Suppress("DEPRECATION")
                packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            }

            (applicationInfo.metaData?.keySet() ?: emptySet<String>())
                .filterTo(mutableListOf()) { it.startsWith("com.drabenex.xmediator.mediation") }
                .map { it to applicationInfo.metaData.getString(it, "") }
                .forEach { (network, version) -> adapterVersions[network] = version }
        } catch (e: PackageManager.NameNotFoundException) {
            // Only NameNotFoundException is caught, and other exceptions propagate to the caller.
            XMediatorLogger.error(Category.initTag) { describeLoadError(e) }
        }
    }

    /**
     * Returns the provider's own map rather than a snapshot, so later loads show up in a map a
     * caller already holds.
     */
    fun getAdapterVersions(): LinkedHashMap<String, String> {
        val currentVersions: Map<String, String> = adapterVersions
        XMediatorLogger.info(Category.initTag) { describeVersions(currentVersions) }
        return adapterVersions
    }

    private companion object {
        fun describeLoadError(e: PackageManager.NameNotFoundException) =
            "Failed to get adapter versions: $e"

        fun describeVersions(versions: Map<String, String>) =
            "Adapter versions: $versions"
    }
}
