/*
 * Holds the mutable API base host, taken from the xmediator.host system property or else the
 * built-in URL.
 */
package com.drabenex.xmediator.core.utils

internal object HostSupplier {
    private const val BASE_API_URL_OLD = "https://api.mediation.example/"

    @JvmStatic
    var host: String = System.getProperty("xmediator.host") ?: BASE_API_URL_OLD
}
