/*
 * Maps one AdapterInformation to an AdapterStatus on the IO dispatcher by trying three sources in
 * order. First it checks the provider's version map for every classname, then it reflects on each
 * classname's BuildConfig, and last it falls back to MissingAdapter. In both successful paths the
 * sdk version is the full version name with its last dot-separated segment removed.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.drabenex.xmediator.core.infrastructure.providers.AdapterVersionProvider
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.AdapterStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterInformation
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus
import kotlinx.coroutines.withContext

internal class ReflectionAdapterStatusMapperService(
    private val adapterVersionsProvider: AdapterVersionProvider,
    private val coroutineDispatchers: CoroutineDispatchers,
) : AdapterStatusMapperService {
    override suspend fun mapStatus(information: AdapterInformation): AdapterStatus = withContext(coroutineDispatchers.io) {
        val adapterVersions = adapterVersionsProvider.getAdapterVersions()
        // The whole map pass runs before any reflection, so a map hit on a later classname wins
        // over reflection on an earlier one.
        information.classnames.firstNotNullOfOrNull { classname ->
            adapterVersions[classname]?.let { versionName ->
                val buildVersion = versionName.substringBeforeLast(".")
                AdapterStatus.Successful(information.id, buildVersion, versionName)
            }
        } ?: information.classnames.firstNotNullOfOrNull { classname ->
            tryCheckStatusByClassname(information, classname)
        } ?: AdapterStatus.MissingAdapter(information.id)
    }

    /**
     * The classname is used directly as the package of BuildConfig. runCatching turns a missing
     * class, a missing field or a non-String value into a failure. recoverCatching then tries
     * ADAPTER_VERSION, and if that fails too, getOrNull gives null so the caller moves on to the
     * next classname.
     */
    private fun tryCheckStatusByClassname(information: AdapterInformation, classname: String): AdapterStatus? {
        return kotlin.runCatching {
            val adapterClass = Class.forName("$classname.BuildConfig")
            val adapterVersionConstant = adapterClass.getField("VERSION_NAME")
            val adapterVersionName = adapterVersionConstant[null] as String
            val adapterVersion = adapterVersionName.substringBeforeLast(".")
            AdapterStatus.Successful(id = information.id, sdkVersion = adapterVersion, adapterVersion = adapterVersionName)
        }.recoverCatching {
            val adapterClass = Class.forName("$classname.BuildConfig")
            val adapterVersionConstant = adapterClass.getField("ADAPTER_VERSION")
            val adapterVersionName = adapterVersionConstant[null] as String
            val adapterVersion = adapterVersionName.substringBeforeLast(".")
            AdapterStatus.Successful(id = information.id, sdkVersion = adapterVersion, adapterVersion = adapterVersionName)
        }.getOrNull()
    }
}
