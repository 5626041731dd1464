package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import com.drabenex.xmediator.core.CoreServer
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.HostSupplier
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A sandbox of its own: the hosts it switches to don't answer, which would leave the other core tests without a server
@Config(instrumentedPackages = ["${CoreServer.SANDBOX}.hostswitch"])
@RunWith(RobolectricTestRunner::class)
class HostSwitchInterceptorTest {
    /**
     * Names under .invalid never resolve, so any request sent to these hosts fails.
     */
    private val hosts = listOf("https://main.invalid", "https://backup.invalid")
    private val repository get() = DependencyContainer.hostRepository

    @Test
    fun hostsFromTheServerAreSavedCheckedAndSwitchedOnFailure() {
        val serverUrl = CoreServer.server.url("/").toString()

        // The first host is the host setting's, written with a trailing slash: a failure there switches to the next saved host
        HostSupplier.host = "https://main.invalid/"
        CoreServer.await { repository.saveHosts(ArrayList(hosts)) }
        val switcher = HostSwitcher(repository)
        CoreServer.await { switcher.switchHost("https://main.invalid") }
        assertEquals("https://backup.invalid", switcher.getCurrentHost())
        // Points requests back at the mock server, so the /hosts request below reaches it.
        HostSupplier.host = serverUrl
        CoreServer.await { repository.saveCurrentHost(serverUrl) }

        // x3m-hosts are saved; with x3m-host-strategy check-main the first of them becomes the host once the ping answers
        CoreServer.answer = {
            if (it.path != "/hosts") null
            else CoreServer.json("{}").addHeader("x3m-hosts", "main.invalid,backup.invalid").addHeader("x3m-host-strategy", "check-main")
        }
        assertEquals(200, CoreServer.get("hosts"))
        // The switch happens in the background after the response, so wait for it rather than
        // checking at once.
        CoreServer.idleUntil { repository.loadCurrentHost() == "https://main.invalid" }
        assertEquals(hosts, repository.loadSavedHosts())

        // A request that can't reach the host, then a ping that can't either, switch to the next host, and from the last to the first
        assertThrows(IOException::class.java) { CoreServer.get("a") }
        CoreServer.idleUntil { repository.loadCurrentHost() == "https://backup.invalid" }
        // Failing on the last saved host wraps around to the first.
        assertThrows(IOException::class.java) { CoreServer.get("b") }
        CoreServer.idleUntil { repository.loadCurrentHost() == "https://main.invalid" }
    }
}
