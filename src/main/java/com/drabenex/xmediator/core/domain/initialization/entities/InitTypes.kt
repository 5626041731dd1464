package com.drabenex.xmediator.core.domain.initialization.entities

internal typealias PartnersList = List<Partner>

typealias PacingDurationInMillis = Long

typealias ABTestsList = List<ABTest2>

/** Bid slots of a client bidder, by placement id. */
typealias BidingConfig = Map<String, List<BidSlot>>
