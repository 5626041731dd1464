/*
 * The suite is opened through openSuite(). Robolectric only records the intents that activities
 * start, so next() builds each started screen itself from its intent, and a screen's button opens
 * the next screen through open(). Every dialog is accepted through confirm(). The link between the
 * screens and the back end is loadedWith(), which loads a placement and returns the waterfall body
 * posted for it, so a forced A/B group or a tested network shows up in the request. The small View
 * helpers read text from the screens, either by id or by searching the view tree.
 */
package com.weldedor.android.xmediator.core.debuggingsuite

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drabenex.xmediator.backend.StartedSdk
import com.drabenex.xmediator.backend.StartedSdk.idleUntil
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.api.InterstitialAds
import com.weldedor.android.xmediator.core.api.XMediatorAds
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.LoomitDebuggingSuiteActivity
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.DebuggingSuiteActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The debugging suite over the started SDK: each screen opened as its menu opens it, and the rules behind them. */
@RunWith(RobolectricTestRunner::class)
class DebuggingSuiteTest {
    /**
     * Used as the starting context for openSuite(), so the first intent is read from the
     * application's shadow.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // The back end's toggles for the testing tools and developer settings
        val toggles = listOf("debugging_suite_testing_tools", "debugging_suite_developer_settings")
        // Subtracting the toggles already present adds each one only once.
        StartedSdk.backend.toggles().addAll(toggles - StartedSdk.backend.toggles().toSet())
        StartedSdk.start()
    }

    @Test
    fun x3mMenuOpensItsScreensWithTheSdksData() {
        // This is the default preferences file name. The AC string written here is what the
        // privacy screen must show later, and commit() makes it visible before the screen reads
        // it.
        app.getSharedPreferences("${app.packageName}_preferences", Context.MODE_PRIVATE).edit()
            .putString("IABTCF_AddtlConsent", "2~89.1301~dv.").commit()
        XMediatorAds.setConsentInformation(ConsentInformation(hasUserConsent = true))
        idleUntil { XMediatorAds.getConsentInformation().hasUserConsent == true }
        // With the loomit toggle off, the suite opens this activity.
        val menu = openSuite() as DebuggingSuiteActivity
        val appInfo = menu.open(R.id.buttonAppInfo)
        // The screen fills its values asynchronously, so the test polls for the app key.
        idleUntil { appInfo.text(R.id.app_key) == StartedSdk.APP_KEY }
        appInfo.findViewById<View>(R.id.button_share).performClick()
        idleUntil { shadowOf(appInfo).peekNextStartedActivity() != null }
        // Share starts a chooser intent whose EXTRA_INTENT holds the shared intent. Its text is
        // JSON containing the app key.
        val shared = shadowOf(appInfo).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("\"appKey\": \"${StartedSdk.APP_KEY}\""))

        val report = menu.open(R.id.buttonIntegrationReport).findViewById<ViewGroup>(R.id.sdk_integrations)
        idleUntil { report.childCount > 0 }
        // The report has one row per network the back end knows, in name order.
        assertEquals(StartedSdk.backend.networkNames().sorted(), report.rows().map { it.text(R.id.tv_network_name) })
        assertEquals("13.0.1.0", report.rows().single { it.text(R.id.tv_network_name) == "AppLovin" }.text(R.id.tv_adapter_version))

        val privacy = menu.open(R.id.buttonPrivacySettings)
        // The value written to preferences at the start of this test appears once the screen has
        // loaded.
        idleUntil { privacy.text(R.id.x3m_additional_consent) == "2~89.1301~dv." }
        assertEquals("true", privacy.text(R.id.x3m_has_user_consent_flag))
        val vendors = privacy.open(R.id.vendorsListButton).findViewById<ListView>(R.id.networks_consent_list)
        idleUntil { vendors.count > 0 }
        // The first vendor row's name and the text of its status chip.
        assertEquals(listOf("Google Ad Manager", "AC granted"), vendors.row(0).let { listOf(it.text(R.id.networkName), it.text(R.id.statusChip)) })

        val tools = menu.open(R.id.buttonTestingTools).findViewById<ViewGroup>(R.id.toolsContainer)
        // Both testing tools are listed, which needs the testing-tools toggle turned on in
        // start().
        assertEquals(listOf("Google Ad Inspector", "MAX Mediation Debugger"), tools.rows().map { (it as TextView).text.toString() })
        menu.findText("Developer settings")!!.performClick()
        // The developer settings show the same Xifa as the app info screen; findText searches the
        // whole view tree for that exact text.
        assertTrue(menu.findText("Xifa: ${appInfo.text(R.id.xifa_id)}") != null)
    }

    @Test
    fun loomitMenuOpensWhenItsToggleIsOnAndForcesAnABGroupForTheAdRequestsUntilReset() = withLoomit {
        // With the loomit toggle on, the same call opens the other suite activity.
        val menu = openSuite() as LoomitDebuggingSuiteActivity
        val report = menu.open(R.id.buttonIntegrationReport)
        val networks = report.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { networks.childCount > 0 }
        assertEquals(listOf("X3M"), report.findViewById<ViewGroup>(R.id.tabContainer).rows().map { (it as TextView).text.toString() })
        // Only the part after the first space of the version text is compared.
        assertEquals(listOf("AdMob bidding", "23.6.0.0"), networks.getChildAt(0).let { listOf(it.text(R.id.tvNetworkName), it.text(R.id.tvAdapterVersion).substringAfter(" ")) })

        val abTests = menu.open(R.id.buttonABTesting).findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil { abTests.childCount > 0 }
        assertEquals("Waterfall floors", abTests.getChildAt(0).text(R.id.testTitle))
        abTests.getChildAt(0).performClick()
        // The first click expands the test, and the second picks the group at index 1. Forcing a
        // group asks for confirmation.
        abTests.getChildAt(0).findViewById<ViewGroup>(R.id.groups).getChildAt(1).performClick()
        confirm()
        idleUntil { abTests.getChildAt(0).findViewById<View>(R.id.forcedPill).visibility == View.VISIBLE }
        val forced = openSuite()
        // A newly opened suite shows the forced group B.
        idleUntil { forced.text(R.id.forcedGroup) == "B" }
        // A placement loaded while the group is forced sends test 1 with group B in targeted_abs.
        assertTrue(loadedWith("rewarded-ab").contains("\"targeted_abs\":[{\"id\":1,\"group\":\"B\"}]"))

        forced.findViewById<View>(R.id.buttonResetABTest).performClick()
        confirm()
        idleUntil { forced.findViewById<View>(R.id.containerSelectedPartner).visibility == View.GONE }
        // After the reset, the next waterfall sends an empty targeted_abs list.
        assertTrue(loadedWith("interstitial-ab").contains("\"targeted_abs\":[]"))

        // Groups forced on two tests are both kept
        val service = DependencyContainer.abTestService
        runBlocking { service.forceGroup(1, "B"); service.forceGroup(2, "A") }
        // Forced groups are returned keyed by the test id as a string.
        assertEquals(mapOf("1" to "B", "2" to "A"), runBlocking { service.getForcedGroups() })
        // Unforcing both groups stops them from carrying into other tests.
        runBlocking { service.unforceGroup(1); service.unforceGroup(2) }
    }

    @Test
    fun inAppTestingLoadsOnlyTheTestedNetworkUntilTheTestIsFinished() {
        val menu = openSuite()
        val testing = menu.open(R.id.buttonInAppTesting)
        val networks = testing.findViewById<ListView>(R.id.networksList)
        idleUntil { networks.count > 0 }
        assertEquals(StartedSdk.backend.networkNames().sorted(), (0 until networks.count).map { networks.row(it).text(R.id.name) })
        networks.row((0 until networks.count).first { networks.row(it).text(R.id.name) == "Google Ad Manager" }).performClick()
        confirm()
        // Confirming the choice closes the testing screen, and the menu shows the chosen network
        // as the selected partner.
        idleUntil { testing.isFinishing && menu.text(R.id.containerSelectedPartnerPartnerName) == "Google Ad Manager" }
        // This placement is loaded while the test is running.
        loadedWith("interstitial-tested")

        menu.findViewById<View>(R.id.buttonFinishTest).performClick()
        confirm()
        idleUntil { menu.findViewById<View>(R.id.containerSelectedPartner).visibility == View.GONE }
        // This placement is loaded after the test has finished, for comparison.
        loadedWith("rewarded-untested")
        val events = menu.open(R.id.buttonEventViewer).findViewById<ListView>(R.id.eventsList)
        idleUntil { events.count >= 2 }
        // Maps each placement id to the network shown in its event row.
        val networkOf = (0 until events.count).associate { events.row(it).let { row -> row.text(R.id.placementId) to row.text(R.id.adNetwork) } }
        // The tested placement was served by the tested network. The one loaded afterwards went to
        // another network.
        assertEquals(listOf("Google Ad Manager", "AppLovin"), listOf(networkOf["interstitial-tested"], networkOf["rewarded-untested"]))
    }

    @Test
    fun eventViewerShowsTheLatestEventOfEachPlacementAndItsHistory() {
        val menu = openSuite()
        loadedWith("interstitial-viewer")
        loadedWith("rewarded-viewer")
        val events = menu.open(R.id.buttonEventViewer).findViewById<ListView>(R.id.eventsList)
        // The filter keeps only this test's placements. The list shows the latest event first, so
        // the later load comes first.
        val placements = { (0 until events.count).map { events.row(it).text(R.id.placementId) }.filter { "viewer" in it } }
        idleUntil { placements() == listOf("rewarded-viewer", "interstitial-viewer") }

        var dismissed = false
        val listener = object : InterstitialAds.Listener { override fun onDismissed(placementId: String) { dismissed = true } }
        XMediatorAds.interstitial.addListener(listener)
        XMediatorAds.interstitial.show("interstitial-viewer", StartedSdk.activity)
        idleUntil { dismissed }
        // The listener is removed so it does not outlive this test.
        XMediatorAds.interstitial.removeListener(listener)
        // The show and dismiss events are newer, so the interstitial moves to the top.
        idleUntil { placements() == listOf("interstitial-viewer", "rewarded-viewer") }

        events.row(0).performClick()
        // Clicking a row opens that placement's history screen, started from the menu.
        val history = next(menu).findViewById<ListView>(R.id.eventsList)
        idleUntil { history.count > 0 }
        val lines = (0 until history.count).flatMap { history.row(it).texts() }
        // The history flattens every visible text, and it must hold only this placement's events.
        assertTrue(lines.containsAll(listOf("interstitial-viewer", "Impression", "Closed")) && "rewarded-viewer" !in lines)
    }

    private fun withLoomit(block: () -> Unit) {
        XMediatorToggles.setToggles(XMediatorToggles.all + "loomit_debugging_suite")
        // The finally block removes the toggle even if the block fails, so other tests open the
        // default suite.
        try { block() } finally { XMediatorToggles.setToggles(XMediatorToggles.all - "loomit_debugging_suite") }
    }

    private fun openSuite(): Activity {
        XMediatorAds.openDebuggingSuite(app)
        return next(app)
    }

    /** The screen [from] started, created with its intent as the system would. */
    private fun next(from: Context): Activity {
        // A start made by an activity is recorded on that activity's shadow, and one made from the
        // application context on the application's shadow.
        val intent = if (from is Activity) shadowOf(from).nextStartedActivity else shadowOf(app).nextStartedActivity
        // Class.forName returns Class<*>, so the cast to Class<Activity> is unchecked.
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun Activity.open(button: Int): Activity {
        findViewById<View>(button).performClick()
        return next(this)
    }

    /** Loads [placementId] until it's ready; returns the waterfall request the back end got for it. */
    private fun loadedWith(placementId: String): String {
        // The id's prefix picks the format: "rewarded…" ids load as rewarded, and all others as
        // interstitial.
        if (placementId.startsWith("rewarded")) XMediatorAds.rewarded.load(placementId) else XMediatorAds.interstitial.load(placementId)
        idleUntil { XMediatorAds.rewarded.isReady(placementId) || XMediatorAds.interstitial.isReady(placementId) }
        // single() requires exactly one waterfall body that contains the quoted id, so each
        // placement id must be unique within a test.
        return StartedSdk.backend.posted("xmediator/waterfall").single { "\"$placementId\"" in it }
    }

    /**
     * Accepts the most recent dialog through its positive button.
     */
    private fun confirm() = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    private fun Activity.text(id: Int) = window.decorView.text(id)
    private fun Activity.findText(text: String) = window.decorView.rootView.findText(text)
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun ViewGroup.rows() = (0 until childCount).map { getChildAt(it) }
    /**
     * Builds the row view straight from the adapter, so rows can be read without the list laying
     * out its children.
     */
    private fun ListView.row(position: Int): View = adapter.getView(position, null, this)
    /**
     * Hidden subtrees contribute no text. Groups recurse into their children in order, and a
     * TextView contributes its own text.
     */
    private fun View.texts(): List<String> = when {
        visibility != View.VISIBLE -> emptyList()
        this is ViewGroup -> rows().flatMap { it.texts() }
        else -> listOfNotNull((this as? TextView)?.text?.toString())
    }
    /**
     * A depth-first search that returns the first TextView whose text matches exactly, or null.
     */
    private fun View.findText(text: String): View? =
        if (this is ViewGroup) rows().firstNotNullOfOrNull { it.findText(text) } else takeIf { (it as? TextView)?.text?.toString() == text }
}
