/*
 * Reports whether the Meta-through-AdMob adapter is bundled, as one extra debugging-suite network
 * status, and only while a toggle is on. provideFor moves to the IO dispatcher and checks the
 * injected toggle lambda; when the toggle is off it returns an empty list. The companion first
 * touches the adapter class, then reads the SDK and adapter versions by reflection. Each version
 * reader catches its own failures, logs a warning and returns "Unknown", so a found adapter with
 * unreadable versions still counts as Successful. Class-loading failures produce MissingAdapter
 * with a debug log, and other exceptions produce MissingAdapter with a note.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.drabenex.android.xmediator.device_properties.device.software.ErrorMessageBuilder
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.ads.mediation.facebook.BuildConfig
import com.google.ads.mediation.facebook.FacebookMediationAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import kotlinx.coroutines.withContext

internal class MetaViaAdMobNetworkStatusProvider(
    private val coroutineDispatchers: CoroutineDispatchers,
    private val isMetaViaAdMobDebugEnabled: () -> Boolean = { Companion.isMetaViaAdMobDebugEnabled() }
) : NetworkStatusProvider {

    // The networks argument is never read, and the result holds zero or one entries.
    override suspend fun provideFor(networks: List<Partner>): List<NetworkStatus> = withContext(coroutineDispatchers.io) {
        if (isMetaViaAdMobDebugEnabled()) listOf(addMetaViaAdMobAdapter()) else emptyList()
    }

    companion object {
        private fun isMetaViaAdMobDebugEnabled(): Boolean = XMediatorToggles.isMetaViaAdMobDebugEnabled

        /**
         * ClassNotFoundException and NoClassDefFoundError both mean the adapter is absent and are
         * logged only at debug. NoClassDefFoundError is an Error, not an Exception, so it needs
         * its own catch and would otherwise escape the final catch. Any other Exception is logged
         * as a warning and adds a failure note.
         */
        private fun addMetaViaAdMobAdapter(): NetworkStatus = try {
            // Touching the adapter class fails when the adapter is not bundled
            FacebookMediationAdapter.TAG
            NetworkStatus.Successful("MetaViaAdMob", "MetaViaAdMob", getSdkVersion(), getAdapterVersion())
        } catch (e: ClassNotFoundException) {
            XMediatorLogger.debug(Category.debuggingSuite) { notFoundMessage(e) }
            NetworkStatus.MissingAdapter("MetaViaAdMob", "MetaViaAdMob")
        } catch (e: NoClassDefFoundError) {
            XMediatorLogger.debug(Category.debuggingSuite) { notFoundMessage(e) }
            NetworkStatus.MissingAdapter("MetaViaAdMob", "MetaViaAdMob")
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.debuggingSuite) { retrievalErrorMessage(e) }
            NetworkStatus.MissingAdapter("MetaViaAdMob", "MetaViaAdMob", "Failed to retrieve adapter info.")
        }

        private fun getAdapterVersion(): String {
            return try {
                // ADAPTER_VERSION is a static field, so get takes null. A missing field or a
                // non-String value throws and falls back to "Unknown".
                BuildConfig::class.java.getField("ADAPTER_VERSION").get(null) as String
            } catch (e: Exception) {
                XMediatorLogger.warning(Category.debuggingSuite) { adapterVersionErrorMessage(e) }
                "Unknown"
            }
        }

        /**
         * Touching the SDK's BuildConfig can throw NoClassDefFoundError when the SDK class is
         * absent. Because that is an Error, it gets its own catch next to the Exception catch, and
         * both return "Unknown".
         */
        private fun getSdkVersion(): String {
            return try {
                com.facebook.ads.BuildConfig.DEBUG
                com.facebook.ads.BuildConfig::class.java.getField("VERSION_NAME").get(null) as String
            } catch (e: NoClassDefFoundError) {
                XMediatorLogger.warning(Category.debuggingSuite) { sdkVersionErrorMessage(e) }
                "Unknown"
            } catch (e: Exception) {
                XMediatorLogger.warning(Category.debuggingSuite) { sdkVersionErrorMessage(e) }
                "Unknown"
            }
        }

        /**
         * Only this message is built by plain interpolation, and it takes any Throwable. The other
         * three builders pass a prefix StringBuilder to ErrorMessageBuilder.
         */
        private fun notFoundMessage(e: Throwable) = "MetaViaAdMob adapter not found. Message: ${e.message}"

        private fun retrievalErrorMessage(e: Exception): String =
            ErrorMessageBuilder.build(e, StringBuilder("MetaViaAdMob adapter retrieval error. Message: "))

        private fun sdkVersionErrorMessage(e: Throwable): String =
            ErrorMessageBuilder.build(e, StringBuilder("Failed to retrieve MetaViaAdMob SDK version. Message: "))

        private fun adapterVersionErrorMessage(e: Exception): String =
            ErrorMessageBuilder.build(e, StringBuilder("Failed to retrieve MetaViaAdMob adapter version. Message: "))
    }
}
