/*
 * Groups the services that mediation code depends on into one holder, so they travel together as a
 * single constructor argument.
 */
package com.drabenex.xmediator.core.domain.mediation

import com.drabenex.xmediator.core.domain.consent.ConsentSnapshotLoader
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.stats.StatsRepository
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesManager
import com.drabenex.xmediator.core.utils.CoroutineDispatchers

/**
 * Every property is a read-only val fixed at construction, and the class adds no behavior.
 */
internal class MediationDependencies(
    val coroutineDispatchers: CoroutineDispatchers,
    val statsRepository: StatsRepository,
    val consentRepository: ConsentSnapshotLoader,
    val timeProvider: Clock,
    val userPropertiesService: UserPropertiesManager
)
