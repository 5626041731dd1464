package com.drabenex.xmediator.mediation.applovin.internal

import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.mediation.applovin.AppLovinInitParams

internal object AppLovinSdkSetup {

    /** Applies the init params' SDK settings to the AppLovin SDK. */
    fun setup(context: Context, params: AppLovinInitParams) {
        AppLovinInitializer.configureSdkSettings(AppLovinSdk.getInstance(context), params)
    }
}
