package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

/** A mediator whose own debugger the suite can open, known by its adapter's package prefix. */
enum class MediatorDebugger(val className: String) {
    MAX("com.drabenex.xmediator.mediation.applovin.max"),
    LEVELPLAY("com.drabenex.xmediator.mediation.levelplay"),
    FAIRBID("com.drabenex.xmediator.mediation.fairbid"),
    ADMOB("com.drabenex.xmediator.mediation.google_ads"),
    X3M("com.drabenex.xmediator.core"),
}
