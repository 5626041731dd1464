/*
 * Keeps the ordered host list and the current host, loading each lazily from HostRepository with
 * fallbacks, and rotates to the next host on failure. A list received from the server replaces the
 * loaded one for this instance, and each change to the list or the current host is saved through
 * the repository.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.runBlocking

internal class HostSwitcher(
    val hostsRepository: HostRepository,
) {

    /**
     * Loaded once on first use: the stored list, or defaultHosts when the repository has none.
     */
    private val hostsLazy = lazy { loadHosts() }

    // Hosts received from the server; they take precedence over the stored ones
    private var savedHosts: ArrayList<String>? = null
    fun getHosts(): List<String> = savedHosts ?: hostsLazy.value

    /**
     * A value set by setCurrentHost or switchHost takes precedence over the lazily resolved
     * initial host.
     */
    private var currentHost: String? = null
    private val currentHostLazy = lazy { resolveInitialHost() }
    fun getCurrentHost(): String = currentHost ?: currentHostLazy.value

    fun setCurrentHost(host: String) {
        currentHost = host
    }

    suspend fun switchHost(oldHost: String) {
        val currentHost = getCurrentHost()

        // If another switch has already moved away from oldHost, this stale call does nothing.
        if (oldHost != currentHost) {
            XMediatorLogger.debug(HostSwitchTag.TAG) {
                "Attempted to switch with unmatching hosts to same host $oldHost, $currentHost."
            }
            return
        }

        val hosts = getHosts()
        val currentIndex = hosts.indexOfFirst { it == oldHost }
        val nextIndex = currentIndex + 1

        // Wraps around: with the two default hosts and oldHost equal to the second, nextIndex is
        // 2, so the first host is chosen. An oldHost missing from the list gives index -1, so
        // nextIndex 0 also picks the first host.
        val nextHost = if (nextIndex >= hosts.count()) hosts.first() else hosts[nextIndex]
        XMediatorLogger.error(HostSwitchTag.TAG) { "Switching from $oldHost to $nextHost." }

        this.currentHost = nextHost
        hostsRepository.saveCurrentHost(nextHost)
    }

    suspend fun saveHosts(list: ArrayList<String>) {
        val currentList = savedHosts
        // An identical non-empty list is skipped, so repeated x3m-hosts headers cause no
        // repository write.
        if (currentList != null && currentList.isNotEmpty() && currentList == list) {
            return
        }

        XMediatorLogger.info(HostSwitchTag.TAG) { "Saving new hosts ${list}" }
        savedHosts = list
        hostsRepository.saveHosts(list)
    }

    private fun loadHosts() = hostsRepository.loadSavedHosts() ?: defaultHosts

    private fun resolveInitialHost(): String {
        // Written as the hosts are (no trailing slash), so that switchHost recognises a failing first host
        return runBlocking { hostsRepository.loadCurrentHost() } ?: HostSupplier.host.trimEnd('/')
    }

    companion object {
        val defaultHosts = listOf("https://api.x3m.biz", "https://api.weldedor.com")
    }
}
