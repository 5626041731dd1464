/*
 * Resolves ad markup that is held as a URL. getAdm hands the URL to an AdmRepository and maps the
 * result for the caller. A success passes the body text through. An HttpError becomes an
 * AdapterLoadError.RequestFailed. The callback fires from inside the repository's callback, so
 * with the default repository it is asynchronous.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.infrastructure

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.HttpError
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.prebid_mobile.domain.AdmRepository
import com.drabenex.xmediator.mediation.prebid_mobile.domain.BidAdm
import com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.network.AdmApi
import com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.network.RetrofitClient
import com.drabenex.xmediator.mediation.prebid_mobile.utils.prebidMobile
import kotlin.text.trimIndent

/**
 * When no admRepository is given, the default argument is evaluated per instance. Each BidAdmUrl
 * then creates its own AdmApi from RetrofitClient.client.
 */
class BidAdmUrl(
    val adm: String,
    val logTag : String,
    private val admRepository: AdmRepository = AdmRepositoryDefault(
        RetrofitClient.client.create(
            AdmApi::class.java
        )
    )
) : BidAdm {

    override fun getAdm(callback: (Either<AdapterLoadError, String>) -> Unit) {
        XMediatorLogger.info(Category.prebidMobile) { logTag + " get adm with url " + adm }

        admRepository.getAdm(adm) { result ->
            when (result) {
                is Either.Success -> {
                    val value= result.value as String
                    // The log removes indentation and newlines; the value passed on keeps them.
                    XMediatorLogger.info(Category.prebidMobile) { logTag + " bid adm vast " + value.trimIndent().replace("\\n".toRegex(),"") }
                    callback(value.success())
                }
                is Either.Error -> {
                    XMediatorLogger.warning(Category.prebidMobile) { logTag + " get adm with url " + adm + " fail with error ${(result.error as HttpError).message}" }
                    // Every repository failure maps to the same code 100101, carrying the
                    // HttpError message.
                    callback(AdapterLoadError.RequestFailed(100101, (result.error as HttpError).message).error())
                }
            }
        }
    }
}
