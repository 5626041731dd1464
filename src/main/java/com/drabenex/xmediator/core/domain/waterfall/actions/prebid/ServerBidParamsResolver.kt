/*
 * Resolves server bidding parameters for a prebid partner in two steps. resolveServerBid gets or
 * creates the partner's mediation network, initializes it with the application and the current
 * activity, and wraps it only when the underlying network is a ServerBidderNetwork.
 * fetchServerParams takes that wrapper, requests a bidder adapter for its network, asks the
 * adapter for server params and packages the outcome as a ServerBidResult. The init time measured
 * in the first step travels inside the wrapper and is added to the fetch time, so the reported
 * latency covers both steps.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import android.app.Application
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.Duration2
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.Either.Error
import com.drabenex.xmediator.core.domain.core.Either.Success
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.InitPartner
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.mediation.MediationNetworkRegistry
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadErrorMapper
import com.drabenex.xmediator.core.domain.prebid.ServerBidRequester
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBid
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidResult
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.domain.waterfall.entities.bid.ServerBidWrapper
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.measureTimeAndReturn
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import java.lang.ref.WeakReference

/**
 * Every log line this class writes is prefixed with uuid, so all entries from one resolver share
 * the same tag.
 */
@Suppress("LongParameterList")
internal class ServerBidParamsResolver(
    private val cachingMediationNetworkWrapperProvider: MediationNetworkRegistry,
    private val timeProvider: Clock,
    private val application: Application,
    private val uuid: String,
    private val serverBidderAdapterFactory: ServerBidRequester,
    private val activityProvider: ActivityProvider
) {

    init {
        // The configuration is referenced on construction but not stored.
        InitializationState.instance
    }

    @Suppress("ComplexMethod")
    suspend fun resolveServerBid(
        partner: Partner
    ): ServerBidWrapper? {
        // A registry failure returns null, so the caller gets no wrapper and no error detail.
        val network = when (val result = cachingMediationNetworkWrapperProvider.getOrCreateNetwork(partner.classname)) {
            is Success -> result.value
            is Error -> return null
        }
        // Only the elapsed time is used afterwards; the value returned by initialize does not
        // decide whether a wrapper is built.
        val (initTime, initResult) = measureTimeAndReturn(timeProvider) {
            // The activity is passed inside a WeakReference, so the network does not keep it
            // strongly reachable.
            network.initialize(
                InitPartner(classname = partner.classname, name = partner.name, params = partner.params),
                application = application,
                WeakReference(activityProvider.provide())
            )
        }
        // A network that is not a ServerBidderNetwork also yields null, even after it has been
        // initialized. The init time is stored in milliseconds for the later latency sum.
        return network.network.let {
            if (it is ServerBidderNetwork) ServerBidWrapper(partner, it, initTime.millis) else null
        }
    }

    suspend fun fetchServerParams(bid: ServerBidWrapper): ServerBidResult {
        // When no adapter can be obtained, every cause is reported as InvalidConfiguration. The
        // latency then counts only the init time, because no params were fetched.
        val result = serverBidderAdapterFactory.requestBid(bid.serverBidderNetwork)
        return when (result) {
            is Error -> ServerBidResult(
                configuration = ServerBidConfiguration(bid.partner.id, bid.partner.name),
                value = error(AdapterLoadErrorMapper.toInstanceError(AdapterLoadError.InvalidConfiguration)),
                latency = Duration2(bid.initTime)
            )
            is Success -> {
                val partner = bid.partner
                XMediatorLogger.info(Category.Prebid) { "($uuid) (pid:${partner.id}) Starting retrieving server bidding params with partner ${partner.name}" }
                XMediatorLogger.debug(Category.Prebid) { "($uuid) (pid:${partner.id}) $partner" }

                // Only the getServerParams call is timed here, separately from the init time held
                // in the wrapper.
                val (getTime, serverParams) = measureTimeAndReturn(timeProvider) { result.value.getServerParams() }
                XMediatorLogger.info(Category.Prebid) { "($uuid) (pid:${partner.id}) took $getTime ms to resolve params" }

                // The Either is rebuilt unchanged so that a failure can be logged as a warning
                // before it is returned.
                val finalResult = when (val mapperResult = handleAdapterResponse(partner, serverParams)) {
                    is Error -> {
                        XMediatorLogger.warning(Category.Prebid) { "($uuid) (pid:${bid.partner.id}) Failed to get server bid params. Error: ${mapperResult.error.message}" }
                        Error(mapperResult.error)
                    }
                    is Success -> success(mapperResult.value)
                }

                ServerBidResult(
                    configuration = ServerBidConfiguration(partner.id, partner.name),
                    value = finalResult,
                    latency = Duration2(getTime.millis + bid.initTime)
                )
            }
        }
    }

    fun handleAdapterResponse(
        partner: Partner,
        serverParams: Either<AdapterLoadError, ServerBidderAdapterResponse>
    ): Either<InstanceError, ServerBid> {
        // On success the adapter's serverParams are wrapped in a ServerBid. On failure the
        // AdapterLoadError is converted through AdapterLoadErrorMapper, so callers only ever see
        // InstanceError.
        return when (serverParams) {
            is Success -> {
                XMediatorLogger.info(Category.Prebid) { "($uuid) (pid:${partner.id}) ${partner.name}: Success getting bid params" }
                XMediatorLogger.debug(Category.Prebid) { "($uuid) (pid:${partner.id}) ${partner.name}: Success with params: ${serverParams.value.serverParams}" }
                success(ServerBid(serverParams.value.serverParams))
            }
            is Error -> {
                val instanceError = AdapterLoadErrorMapper.toInstanceError(serverParams.error)
                XMediatorLogger.info(Category.Prebid) { "($uuid) (pid:${partner.id}) ${partner.name}: Failure with error $instanceError" }
                error(instanceError)
            }
        }
    }
}
