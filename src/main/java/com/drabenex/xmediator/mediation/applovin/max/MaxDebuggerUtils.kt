package com.drabenex.xmediator.mediation.applovin.max
