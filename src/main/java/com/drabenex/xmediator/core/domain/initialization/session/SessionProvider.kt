/*
 * Bundles the identifier generator and clock used for session data. The constructor's generator is
 * stored under the wider NameProvider type, and the clock is always a fresh WallClock, so neither
 * can be swapped after construction.
 */
package com.drabenex.xmediator.core.domain.initialization.session

import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.WallClock
import com.drabenex.xmediator.core.infrastructure.providers.NameProvider
import com.drabenex.xmediator.core.infrastructure.providers.RandomUuidGenerator

internal class SessionProvider(
    uuidGenerator: RandomUuidGenerator
) {
    internal val uuidGenerator: NameProvider = uuidGenerator
    internal val timeProvider: Clock = WallClock()
}
