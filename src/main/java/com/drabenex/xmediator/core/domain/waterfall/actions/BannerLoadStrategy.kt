/*
 * Obtains a loadable banner adapter for one waterfall entry. The size is fixed when the strategy
 * is built, and each call passes it to the network initializer along with the entry's params, the
 * application and a weak activity reference. The initializer's result comes back as an Either.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.NetworkInitializer
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallAdapterConfiguration
import java.lang.ref.WeakReference

internal class BannerLoadStrategy(private val bannerSize: Banner.Size) : AdapterLoader2 {

    /**
     * The activity is passed on as a WeakReference and is never dereferenced here.
     */
    override suspend fun loadAdapter(
        networkInitializer: NetworkInitializer,
        adapterConfiguration: WaterfallAdapterConfiguration,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Loadable> {
        // Each branch is unpacked and rebuilt with error() or success(), carrying its value
        // unchanged, so the result fits the declared Either<AdapterLoadError, Loadable> type.
        return when (
            val loadResult = networkInitializer.createBannerAdapter(
                bannerSize,
                adapterConfiguration.params,
                application,
                activity
            )
        ) {
            is Either.Error -> error(loadResult.error)
            is Either.Success -> success(loadResult.value)
        }
    }
}
