package com.drabenex.xmediator.mediation.google_ads.internal

/** Told when an ad request fails (InterstitialEcpmReporter takes one; nothing reports through it). */
internal interface RequestFailureReporter
