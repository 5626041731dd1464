/*
 * Carries the initialization reply as one read-only value: session id, partners, timeouts, stats,
 * retry, pacing, remote config, logging and segmentation settings. As a data class, it gets
 * equality, copy and destructuring from these properties.
 */
package com.drabenex.xmediator.core.domain.initialization.entities

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdRepositoryConfig
import com.drabenex.xmediator.core.domain.cache.InstanceCachingConfig
import com.drabenex.xmediator.core.domain.consent.EconomicArea
import com.drabenex.xmediator.core.domain.core.RetryPolicy
import com.drabenex.xmediator.core.domain.segmentation.stats.SegmentationSessionConfiguration
import com.drabenex.xmediator.core.domain.tracking.EventsConfig
import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration
import kotlin.time.Duration

/**
 * Only mappings, instanceCachingConfig and eventsConfig have defaults (an empty map and null), so
 * only those three may be left out. Nullable fields can be absent, and readers must handle that.
 * The type does not fix a unit for initTimeout or auctionTimeout, which are bare Long values.
 */
internal data class InitResponse(
    val sessionId: String,
    val partners: PartnersList,
    val initTimeout: Long,
    val auctionTimeout: Long,
    val stats: Stats,
    val retryLoadConfiguration: RetryPolicy.EnabledRetryPolicy?,
    val economicArea: EconomicArea?,
    val remoteConfig: Map<String, Any>,
    val isTestDevice: Boolean,
    val pacingSleepDuration: PacingDurationInMillis,
    val maxSessionBackgroundTime: Duration?,
    val abTests: ABTestsList?,
    val adRepositoryConfig: AdRepositoryConfig?,
    val mappings: Map<String, MediationNetworkMapping> = emptyMap(),
    val instanceCachingConfig: InstanceCachingConfig? = null,
    val eventsConfig: EventsConfig? = null,
    val loggersConfiguration: LoggersConfiguration,
    val segmentationSessionConfiguration: SegmentationSessionConfiguration?,
    val scope: String?,
)
