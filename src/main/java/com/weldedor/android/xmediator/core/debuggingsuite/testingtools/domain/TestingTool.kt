package com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain

/** A network's own testing tool, available when a partner's adapter lives under [classnamePrefix]. */
sealed class TestingTool(val classnamePrefix: String) {
    object GoogleTestingTool : TestingTool("com.drabenex.xmediator.mediation.google_ads")
    object MaxTestingTool : TestingTool("com.drabenex.xmediator.mediation.applovin")
    object LevelPlayTestingTool : TestingTool("com.drabenex.xmediator.mediation.levelplay")
    object FairBidTestingTool : TestingTool("com.drabenex.xmediator.mediation.fairbid")
}
