/*
 * Reads a string from the running app's own application meta-data by key. It returns null when
 * there is no meta-data bundle or no string under that key. Any exception during the lookup is
 * logged under the debuggingSuite category, and the method then returns null instead of throwing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import android.content.Context
import android.content.pm.PackageManager
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.PackageManagerService

class PackageManagerServiceDefault : PackageManagerService {
    /**
     * The lookup uses the app's own package name. The metaData bundle is null when the manifest
     * declares none, and the safe call then yields null without logging.
     */
    override fun getAppInfoMetaDataFrom(context: Context, key: String): String? = try {
        context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        ).metaData?.getString(key)
    } catch (e: PackageManager.NameNotFoundException) {
        XMediatorLogger.error(Category.debuggingSuite) { describeNameNotFound(e) }
        null
    } catch (e: NullPointerException) {
        XMediatorLogger.error(Category.debuggingSuite) { describeNullPointer(e) }
        null
    } catch (e: Throwable) {
        // This catch-all sits last so the two specific handlers above keep their own message
        // prefixes.
        XMediatorLogger.error(Category.debuggingSuite) { describeThrowable(e) }
        null
    }

    companion object {
        /**
         * Each builder joins a fixed prefix, the exception kind and the exception message, which
         * prints as null when absent.
         */
        internal fun describeNameNotFound(e: PackageManager.NameNotFoundException) =
            "Failed to load meta-data, NameNotFound: ${e.message}"

        internal fun describeNullPointer(e: NullPointerException) =
            "Failed to load meta-data, NullPointer: ${e.message}"

        internal fun describeThrowable(e: Throwable) =
            "Failed to load meta-data, Throwable: ${e.message}"
    }
}
