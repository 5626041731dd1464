/*
 * Reports the Chartboost Mediation adapters that sit alongside the Helium network as extra network
 * statuses for the debugging suite. provideFor returns nothing unless a toggle is on and some
 * partner looks like Helium. Otherwise it builds a fixed list of two or three adapters, depending
 * on a second toggle. Each adapter is probed by reflection: whether its class loads decides if it
 * is present, and a String field on its package's BuildConfig gives the version. Failures become
 * MissingAdapter entries plus log lines instead of exceptions.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.drabenex.android.xmediator.device_properties.device.software.ErrorMessageBuilder
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import kotlinx.coroutines.withContext

internal class HeliumAdaptersNetworkStatusProvider(
  private val dispatchers: CoroutineDispatchers,
) : NetworkStatusProvider {
  override suspend fun provideFor(networks: List<Partner>): List<NetworkStatus> = withContext(dispatchers.io) {
    // The feature toggle is checked first, so the partner scan only runs when the toggle is on.
    when {
      !XMediatorToggles.debuggingSuiteHeliumAdapters -> emptyList()
      !networks.containsHelium() -> emptyList()
      else -> findChartboostAdapters()
    }
  }

  private fun List<Partner>.containsHelium(): Boolean = any {
    // One partner is enough: either its class name contains the Helium network class, or its id is
    // chartboost_mediation.
    it.classname.contains("XMediatorHeliumMediationNetwork") || it.id == "chartboost_mediation"
  }

  private fun findChartboostAdapters(): List<NetworkStatus> =
    if (XMediatorToggles.isDebuggingSuiteHeliumMetaAdapterEnabled) {
      listOf(
        buildNetworkStatus(
          networkName = "ChartboostViaHelium",
          packageName = "com.chartboost.mediation.chartboostadapter",
          className = "ChartboostAdapter",
          versionField = "CHARTBOOST_MEDIATION_CHARTBOOST_ADAPTER_VERSION",
        ),
        buildNetworkStatus(
          networkName = "GoogleBiddingViaHelium",
          packageName = "com.chartboost.mediation.googlebiddingadapter",
          className = "GoogleBiddingAdapter",
          versionField = "CHARTBOOST_MEDIATION_GOOGLE_BIDDING_ADAPTER_VERSION",
        ),
        buildNetworkStatus(
          networkName = "MetaAudienceViaHelium",
          packageName = "com.chartboost.mediation.metaaudiencenetworkadapter",
          className = "MetaAudienceNetworkAdapter",
          versionField = "CHARTBOOST_MEDIATION_META_AUDIENCE_NETWORK_ADAPTER_VERSION",
        ),
      )
    } else {
      listOf(
        buildNetworkStatus(
          networkName = "ChartboostViaHelium",
          packageName = "com.chartboost.mediation.chartboostadapter",
          className = "ChartboostAdapter",
          versionField = "CHARTBOOST_MEDIATION_CHARTBOOST_ADAPTER_VERSION",
        ),
        buildNetworkStatus(
          networkName = "GoogleBiddingViaHelium",
          packageName = "com.chartboost.mediation.googlebiddingadapter",
          className = "GoogleBiddingAdapter",
          versionField = "CHARTBOOST_MEDIATION_GOOGLE_BIDDING_ADAPTER_VERSION",
        ),
      )
    }

  companion object {
    private fun buildNetworkStatus(
      networkName: String,
      packageName: String,
      className: String,
      versionField: String,
    ): NetworkStatus =
      try {
        // The return value is unused; the call only matters for throwing ClassNotFoundException
        // when the adapter is absent, which yields a MissingAdapter with no error text.
        Class.forName("$packageName.$className")
        val version = readAdapterVersion(
          networkName = networkName,
          packageName = packageName,
          versionField = versionField,
        )
        // The BuildConfig value fills both the adapter and SDK version, and the network name
        // serves as both id and name.
        NetworkStatus.Successful(
          id = networkName,
          name = networkName,
          adapterVersion = version,
          sdkVersion = version,
        )
      } catch (e: ClassNotFoundException) {
        XMediatorLogger.debug(Category.debuggingSuite) { classNotFoundMessage(networkName, e) }
        NetworkStatus.MissingAdapter(id = networkName, name = networkName)
      } catch (e: Exception) {
        // Any other exception still yields MissingAdapter, but with an error text and a warning
        // log instead of a debug one.
        XMediatorLogger.warning(Category.debuggingSuite) { adapterErrorMessage(networkName, e) }
        NetworkStatus.MissingAdapter(
          id = networkName,
          name = networkName,
          error = "Failed to retrieve adapter info.",
        )
      }

    private fun classNotFoundMessage(networkName: String, e: ClassNotFoundException): String {
      return "$networkName adapter not found. Message: ${e.message}"
    }

    private fun adapterErrorMessage(networkName: String, e: Exception): String {
      // The message starts from a prefix such as "ChartboostViaHelium adapter retrieval error.
      // Message: ", and ErrorMessageBuilder completes it from the exception.
      return ErrorMessageBuilder.build(
        e,
        StringBuilder()
          .append(networkName)
          .append(" adapter retrieval error. Message: "),
      )
    }

    private fun readAdapterVersion(
      networkName: String,
      packageName: String,
      versionField: String,
    ): String {
      // getField finds only public fields, and get(null) reads the field as static. A missing
      // BuildConfig, a missing field or a non-String value all fall back to "Unknown" with a
      // warning, so the adapter is still reported as Successful.
      return try {
        Class.forName("$packageName.BuildConfig")
          .getField(versionField)
          .get(null) as String
      } catch (e: Exception) {
        XMediatorLogger.warning(Category.debuggingSuite) { sdkVersionErrorMessage(networkName, e) }
        "Unknown"
      }
    }

    private fun sdkVersionErrorMessage(networkName: String, e: Exception): String {
      return ErrorMessageBuilder.build(
        e,
        StringBuilder("Failed to retrieve ")
          .append(networkName)
          .append(" SDK version. Message: "),
      )
    }
  }
}
