/*
 * Gson fills the fields through the no-arg constructor and reflection, and toRequest then builds a
 * WaterfallAdapterConfiguration, working out the network type, two boolean flags, the instance
 * kind and the cacheable default from raw values. The lateinit fields id, name, classname and
 * params must come from the JSON: if any is missing, toRequest, hashCode, equals and toString all
 * throw UninitializedPropertyAccessException. equals and hashCode cover the same twelve fields.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.core.Duration2
import com.drabenex.xmediator.core.domain.initialization.entities.InstanceKind
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallAdapterConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdNetworkType
import com.google.gson.annotations.SerializedName
import java.util.Locale

internal class WaterfallAdapterConfigDto internal constructor() {
    @SerializedName("id")
    private lateinit var id: String

    /**
     * Publicly readable, but the private setter means only this class or Gson reflection can write
     * it.
     */
    @SerializedName("name")
    lateinit var name: String
        private set

    @SerializedName("classname")
    private lateinit var classname: String

    @SerializedName("params")
    private lateinit var params: Map<String, Any>

    /**
     * Stays 0 when the JSON lacks the key, as do timeout, confidence and priority.
     */
    @SerializedName("ecpm")
    private var ecpm = 0f

    @SerializedName("timeout")
    private var timeout: Long = 0

    @SerializedName("confidence")
    private var confidence = 0

    @SerializedName("notify_params")
    private var notifyParams: Map<String, Any>? = null

    /**
     * Declared as a val with a null initializer, so only Gson reflection can give it a value.
     */
    @SerializedName("mode")
    val mode: String? = null

    @SerializedName("viewability_config")
    private var viewabilityConfig: BannerConfigDTO? = null

    @SerializedName("priority")
    private var priority: Int = 0

    /**
     * Nullable so that an absent key stays distinct in equals and hashCode; toRequest turns null
     * into false.
     */
    @SerializedName("cb")
    private var cacheable: Boolean? = null

    fun toRequest(): WaterfallAdapterConfiguration {
        // med_key is lowercased with the English locale, so the device locale cannot change the
        // result, then matched against each AdNetworkType value; a missing, non-string or
        // unmatched key gives OTHER, e.g. "XYZ" becomes "xyz" and falls back to OTHER unless some
        // value equals "xyz".
        val medKey = params["med_key"]
        val networkType = if(medKey is String) {
            AdNetworkType.entries.find { it.value == medKey.lowercase(Locale.ENGLISH) } ?: AdNetworkType.OTHER
        } else AdNetworkType.OTHER
        return WaterfallAdapterConfiguration(
            id = id,
            name = name,
            classname = classname,
            mediationKey = networkType,
            reportSubNetwork = params["report_sub_network"]?.toString().toBoolean(),
            enableAutoRefresh = params["enable_autorefresh"]?.toString().toBoolean(),
            params = params,
            ecpm = ecpm,
            timeout = Duration2(timeout),
            confidence = confidence,
            notifyParams = notifyParams,
            mode = if (mode.isNullOrBlank()) InstanceKind.MEDIATION else InstanceKind.fromValue(mode),
            viewabilityConfiguration = viewabilityConfig?.toDomain(),
            priority = priority,
            cacheableFlag = cacheable ?: false
        )
    }

    /**
     * Folds the fields together with the usual multiplier 31; through Kotlin's Any?.hashCode, a
     * nullable field adds 0 when it is null.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + classname.hashCode()
        result = 31 * result + params.hashCode()
        result = 31 * result + ecpm.hashCode()
        result = 31 * result + timeout.hashCode()
        result = 31 * result + confidence.hashCode()
        result = 31 * result + (notifyParams.hashCode())
        result = 31 * result + (mode.hashCode())
        result = 31 * result + (viewabilityConfig.hashCode())
        result = 31 * result + (priority.hashCode())
        result = 31 * result + (cacheable.hashCode())
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WaterfallAdapterConfigDto

        if (id != other.id) return false
        if (name != other.name) return false
        if (classname != other.classname) return false
        if (params != other.params) return false
        if (ecpm.compareTo(other.ecpm) != 0) return false
        if (timeout != other.timeout) return false
        if (confidence != other.confidence) return false
        if (notifyParams != other.notifyParams) return false
        if (mode != other.mode) return false
        if (viewabilityConfig != other.viewabilityConfig) return false
        if (priority != other.priority) return false
        if (cacheable != other.cacheable) return false
        return true
    }

    override fun toString(): String {
        return "WaterfallAdapterConfigurationDTO(id=$id, name=$name, classname=$classname, params=$params, ecpm=$ecpm, timeout=$timeout, confidence=$confidence, notifyParams=$notifyParams, mode=$mode, viewabilityConfig=$viewabilityConfig, priority=$priority, cacheable=$cacheable)"
    }
}
