package com.drabenex.xmediator.mediation.applovin.internal

data class BannerParams(val banner: BannerLoader)
