/*
 * Watches the outcome of requests to the current host and decides, in background coroutines,
 * whether to ping a host and move to another. A failed request, or a response without host
 * headers, leads to a ping of the current host. A false ping or an IOException calls
 * HostSwitcher.switchHost. A response carrying x3m-hosts replaces the stored host list, and a
 * check-main strategy header triggers one ping of the first listed host, which becomes current if
 * the ping succeeds. Both ping paths share the pingInProgress flag, and callers skip launching a
 * ping while it is set.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Response

internal class HostStatusMonitor(
    val hostService: HostSwitcher,
    private val pingVerifier: HostPinger,
    coroutineDispatchers: CoroutineDispatchers,
) {
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the scope, so later pings and host
     * saves launched on it still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineDispatchers.background)

    /**
     * Cleared the first time a check-main header is acted on and never set back here, so the
     * main-host check runs at most once per instance.
     */
    private var canSwitchToMain = true
    /**
     * Shared by pingCurrentHost and checkMainHost; set true just before pinging and false once the
     * ping returns or throws IOException.
     */
    private val pingInProgress = AtomicBoolean(false)

    fun onRequestFailure(error: IOException, url: HttpUrl) {
        val host = url.host

        // Compares hostnames only: a failure for a host that has since been switched away from
        // must not trigger another switch.
        if (url.host != hostService.getCurrentHost().toHttpUrl().host) {
            XMediatorLogger.debug(HostSwitchTag.TAG) { "Potential problem, but of a previous host, so ignoring." }
            return
        }

        // With the toggle on, DNS lookup failures never lead to a ping or a switch.
        if (XMediatorToggles.excludeUnknownHostExceptionEnabled && error is UnknownHostException) {
            XMediatorLogger.debug(HostSwitchTag.TAG) { "Error ${error.javaClass} is Excluded, so ignoring." }
            return
        }

        XMediatorLogger.warning(HostSwitchTag.TAG) {
            "Potential host problem, error ${error.javaClass} for $url. Will ping."
        }

        val hostWithHttp = host.withHttps()

        if (!pingInProgress.get()) {
            scope.launch {
                pingCurrentHost(hostWithHttp)
            }
        }
    }

    /**
     * A false result and an IOException both move to the next host; switchHost ignores the call if
     * the current host has already changed.
     */
    private suspend fun pingCurrentHost(host: String) {
        try {
            pingInProgress.set(true)
            val result = pingVerifier.ping(host)
            pingInProgress.set(false)

            if (result.not()) {
                XMediatorLogger.warning(HostSwitchTag.TAG) { "Bad ping, switching to next current host" }
                hostService.switchHost(host)
            } else {
                XMediatorLogger.debug(HostSwitchTag.TAG) { "Successful ping, keeping current host $host." }
            }
        } catch (e: IOException) {
            XMediatorLogger.warning(HostSwitchTag.TAG) {
                "Exception ${e.javaClass} when ping, switching to next current host"
            }
            pingInProgress.set(false)
            hostService.switchHost(host)
        }
    }

    private fun checkMainHost(response: Response) {
        // A missing header gives null, and null.equals("check-main") is false, so absent headers
        // never trigger the check.
        if (response.headers["x3m-host-strategy"].equals("check-main") && canSwitchToMain) {
            canSwitchToMain = false

            // The first entry of the host list is taken as the main host.
            val mainHost = hostService.getHosts().first().toHttpUrl()
            val mainHostWithHttp = mainHost.host.withHttps()

            XMediatorLogger.warning(HostSwitchTag.TAG) { "Trying to switch to main host $mainHostWithHttp." }

            if (!pingInProgress.get()) {
                scope.launch {
                    try {
                        pingInProgress.set(true)
                        val result = pingVerifier.ping(mainHostWithHttp)
                        pingInProgress.set(false)

                        if (result.not()) {
                            XMediatorLogger.warning(HostSwitchTag.TAG) {
                                "Bad ping, couldn't switch to main host $mainHost."
                            }
                            // A failed ping leaves the current host unchanged, and because
                            // canSwitchToMain is already false, the main host is not tried again.
                            return@launch
                        }

                        XMediatorLogger.debug(HostSwitchTag.TAG) {
                            "Successful ping, switching to main host $mainHost."
                        }

                        // Reads the list entry again instead of printing mainHost, whose HttpUrl
                        // form ends with a slash and would not match the list in switchHost.
                        val hostAddress = hostService.getHosts().first()

                        hostService.setCurrentHost(hostAddress)
                        // Persisted in the same way switchHost saves its choice.
                        hostService.hostsRepository.saveCurrentHost(hostAddress)
                    } catch (e: IOException) {
                        pingInProgress.set(false)
                        XMediatorLogger.warning(HostSwitchTag.TAG) {
                            "Bad ping, error ${e.javaClass}. Couldn't switch to main host $mainHost."
                        }
                    }
                }
            }
        }
    }

    fun onResponse(response: Response, url: HttpUrl) {
        // Responses from a host that is no longer current are ignored, as in onRequestFailure.
        if (url.host != hostService.getCurrentHost().toHttpUrl().host) return

        val host = url.host

        if (hasHostHeaders(response)) {
            response.headers["x3m-hosts"]?.also { hostsList ->
                if (hostsList.isNotEmpty()) {
                    scope.launch {
                        val list = hostsList.split(",").mapTo(ArrayList()) { it.withHttps() }
                        hostService.saveHosts(list)
                    }
                }
            }

            // Only responses that passed the header check may move traffic back to the main host.
            checkMainHost(response)
        } else {
            XMediatorLogger.warning(HostSwitchTag.TAG) {
                "Potential host problem, no x3m-hosts header found for $url - code: ${response.code}. Will ping."
            }

            val hostWithHttp = host.withHttps()

            if (!pingInProgress.get()) {
                scope.launch {
                    pingCurrentHost(hostWithHttp)
                }
            }
        }
    }

    companion object {
        private fun hasHostHeaders(response: Response): Boolean {
            return when {
                // Code 801 counts as having host headers even without x3m-hosts, so it causes no
                // ping; onResponse still saves hosts only when the header is present.
                response.code == 801 -> {
                    XMediatorLogger.debug(HostSwitchTag.TAG) { "HTTP Code Pacing detected. Ignoring headers." }
                    true
                }

                else -> response.headers["x3m-hosts"].isNullOrEmpty().not()
            }
        }

        private fun String.withHttps(): String {
            // Adds the prefix only when it is absent, so list entries that already carry it pass
            // unchanged.
            return if (startsWith("https://").not()) {
                return "https://" + this
            } else {
                this
            }
        }
    }
}
