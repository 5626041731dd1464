package com.drabenex.xmediator.mediation.applovin.internal

data class InterstitialParams(val interstitial: InterstitialLoader)
