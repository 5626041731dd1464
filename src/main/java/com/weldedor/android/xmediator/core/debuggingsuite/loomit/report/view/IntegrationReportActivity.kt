/*
 * Shows a portrait report of how each mediation is integrated, with loading, content and
 * initialization-error states. onCreate picks a real view model when DependencyContainer is
 * initialized and a not-initialized contract otherwise. It binds the views, then starts two
 * coroutines on a main-dispatcher scope that collect the initialization status and the mediation
 * list. Each mediation becomes a tab. Clicking a tab loads that mediation's networks into the
 * RecyclerView adapter, fills the version labels and reconfigures the floating debugger button.
 * The scope is cancelled and the view model cleared in onDestroy.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetInitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetMediationsInfo
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.LoomitIntegrationReportContract
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.LoomitIntegrationReportNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.LoomitIntegrationReportViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.MediationInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.adapter.IntegrationReportAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.DebuggingSuiteActivity
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.MediatorDebugger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class IntegrationReportActivity : Activity() {
    companion object {
        /**
         * Starts this activity from any context through a plain explicit Intent, with no extras.
         * Nothing is passed in, so the screen builds all of its state itself in onCreate.
         */
        fun launch(context: Context) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating IntegrationReportActivity..." }
            val intent = Intent(context, IntegrationReportActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned once in onCreate, before the collectors start, so every later use finds either the
     * real view model or the not-initialized variant.
     */
    private lateinit var viewModel: LoomitIntegrationReportContract
    /**
     * Runs on the main dispatcher so flow collectors can touch views directly; onDestroy cancels
     * it.
     */
    private lateinit var mainScope: CoroutineScope
    private lateinit var adapter: IntegrationReportAdapter


    private lateinit var loadingSpinner: ProgressBar
    private lateinit var mainContent: LinearLayout
    private lateinit var floatingButton: Button
    private lateinit var initErrorTextView: TextView
    private lateinit var mediatorAdapterInfoContainer: RelativeLayout
    private lateinit var missingMediatorAdapterTextView: TextView

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        window.statusBarColor = ContextCompat.getColor(this, R.color.com_weldedor_color_loomit_blue)

        setContentView(R.layout.com_weldedor_layout_activity_integration_report_loomit)

        // Hides the main Android action bar
        actionBar?.hide()

        // Created before addIntegrationsSection launches into it; using it earlier would throw on
        // the uninitialized lateinit.
        mainScope = CoroutineScope(CoroutineDispatchers().main)

        // Builds the full view model only when DependencyContainer reports it is initialized,
        // because its services and repositories are read here.
        viewModel = if (DependencyContainer.isInitialized()) {
            LoomitIntegrationReportViewModel(
                getMediationsInfo = GetMediationsInfo(
                    mediationService = DependencyContainer.mediationService,
                    networkRepository = DependencyContainer.inMemoryNetworkRepository
                ),
                getInitializationStatus = GetInitializationStatus(
                    debuggingSuiteRepository = DependencyContainer.debuggingSuiteRepository
                )
            )
        } else {
            LoomitIntegrationReportNotInitialized()
        }

        // Setup the RecyclerView
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        adapter = IntegrationReportAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // All of these views must be bound before addIntegrationsSection, because its collectors
        // and the tab click handlers use them.
        loadingSpinner = findViewById(R.id.loadingSpinner)
        mainContent = findViewById(R.id.mainContent)
        floatingButton = findViewById(R.id.fabDebugger)
        initErrorTextView = findViewById(R.id.tvErrorInitialization)
        mediatorAdapterInfoContainer = findViewById(R.id.sdkInfoContainer)
        missingMediatorAdapterTextView = findViewById(R.id.tvMissingAdapter)

        addIntegrationsSection()
    }

    /**
     * Cancels the scope first so no collector can deliver into views while the view model is being
     * cleared.
     */
    override fun onDestroy() {
        mainScope.cancel()
        viewModel.onCleared()
        super.onDestroy()
    }

    private fun closeActivity() {
        finish()
    }
    /**
     * Wires the toolbar back action to finish the screen, then collects the two flows in separate
     * coroutines so neither blocks the other.
     */
    private fun addIntegrationsSection() {
        findViewById<LoomitToolbar>(R.id.toolbar)
            .setNavigationAction {
                this@IntegrationReportActivity.closeActivity()
            }
        mainScope.launch {
            viewModel.getInitializationStatus()
                .collect(IntegrationReportActivityAddIntegrationsSectionClosure2x1(this@IntegrationReportActivity))
        }

        mainScope.launch {
            viewModel.getMediationInfo()
                .collect(IntegrationReportActivityAddIntegrationsSectionClosure3x1(this@IntegrationReportActivity))
        }
    }

    /**
     * Switches between three view states. Succeeded reveals content and the floating button,
     * Failed defers to showInitializationError, and any other status shows only the spinner.
     */
    internal fun handleInitializationStatus(status: InitializationStatus) {
        XMediatorLogger.debug(Category.debuggingSuite) { "loading initializationStatus: $status" }
        when (status) {
            InitializationStatus.Succeeded -> {
                mainContent.visibility = View.VISIBLE
                floatingButton.visibility = View.VISIBLE
                loadingSpinner.visibility = View.GONE
                initErrorTextView.visibility = View.GONE
            }
            InitializationStatus.Failed -> showInitializationError()
            else -> {
                loadingSpinner.visibility = View.VISIBLE
                mainContent.visibility = View.GONE
                floatingButton.visibility = View.GONE
                initErrorTextView.visibility = View.GONE
            }
        }
    }

    /**
     * Hides the spinner, content and floating button and shows only the error text. Init failure,
     * an empty tab list and a tab whose mediation lookup returns null all land here.
     */
    internal fun showInitializationError() {
        loadingSpinner.visibility = View.GONE
        mainContent.visibility = View.GONE
        floatingButton.visibility = View.GONE
        initErrorTextView.visibility = View.VISIBLE
    }

    /**
     * Rebuilds the tab strip from scratch, so calling it again with a new list replaces the old
     * tabs instead of appending to them.
     */
    internal fun addMediationTabs(mediations: List<MediationInfoUI>) {
        val tabContainer = findViewById<LinearLayout>(R.id.tabContainer)
        tabContainer.removeAllViews() // Clear existing
        // Set tab container background
        tabContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_background_color))

        // States are matched in order, so a selected tab takes the first colour and every other
        // tab the second.
        val colorStates = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_selected)
            ),
            intArrayOf(
                ContextCompat.getColor(this, R.color.tab_selected_tint),
                ContextCompat.getColor(this, R.color.tab_unselected_tint)
            )
        )

        mediations.forEachIndexed { index, mediation ->
            val tab = Button(this)
            tab.text = mediation.name
            // Zero width with weight 1 makes every tab an equal share of the strip. With three
            // mediations, each tab gets one third.
            tab.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
            )

            // Tab selector background
            tab.background = ContextCompat.getDrawable(tab.context, R.drawable.com_weldedor_tab_selector)
            tab.setTextColor(colorStates)
            tab.setTextSize(12f)
            tab.isAllCaps = false
            tab.gravity = Gravity.CENTER
            tab.setPadding(0, 0, 0, 0)

            // Remove elevation
            tab.stateListAnimator = null
            tab.elevation = 0f

            // Icon above the tab text
            val drawable = mediation.icon?.resourceName
                ?.let {
                    ContextCompat.getDrawable(tab.context,
                        it
                    ) }
            val iconSize = tab.resources.getDimensionPixelSize(R.dimen.tab_icon_size)
            val topMargin = tab.resources.getDimensionPixelSize(R.dimen.tab_icon_top_margin)
            // Wrapping and mutating gives this tab its own drawable, so the bounds and tint
            // changes do not leak into the shared resource instance.
            val wrappedDrawable = drawable?.let { DrawableCompat.wrap(it).mutate() }
            // setCompoundDrawables uses these bounds as given. With iconSize 24 and topMargin 4,
            // the icon spans 4 to 28, pushed 4 pixels down.
            wrappedDrawable?.setBounds(0, topMargin, iconSize, iconSize + topMargin)
            tab.setCompoundDrawables(null, wrappedDrawable, null, null)
            tab.compoundDrawablePadding = tab.resources.getDimensionPixelSize(R.dimen.tab_icon_padding)

            // Marks the first tab selected up front; the performClick after the loop then loads
            // its data.
            tab.isSelected = index == 0
            // Deselects every child before selecting this one, so exactly one tab stays selected.
            // It casts each child to Button because this method adds only Buttons to the
            // container.
            tab.setOnClickListener {
                for (i in 0 until tabContainer.childCount) {
                    (tabContainer.getChildAt(i) as Button).isSelected = false
                }
                tab.isSelected = true
                // Looks up the mediation by name on each click rather than reusing the captured
                // item, so the data shown comes from the view model at click time.
                viewModel.getMediationInfo(mediation.name)?.let { mediationData ->
                    adapter.updateData(mediationData.networks)

                    mediatorAdapterInfoContainer.visibility = View.VISIBLE

                    // A missing adapter hides the SDK info block and shows a message naming the
                    // mediation instead of the version labels.
                    if (mediationData.missingAdapter) {
                        mediatorAdapterInfoContainer.visibility = View.GONE
                        missingMediatorAdapterTextView.visibility = View.VISIBLE
                        missingMediatorAdapterTextView.text = "Missing ${mediationData.name} adapter"

                    } else {
                        mediatorAdapterInfoContainer.visibility = View.VISIBLE
                        missingMediatorAdapterTextView.visibility = View.GONE
                        findViewById<TextView>(R.id.tvMediationSdkVersion)
                            .apply {
                                // Treats both null and empty as absent, so a blank label is never
                                // shown.
                                if (mediationData.sdkVersion.isNullOrEmpty()) visibility = View.GONE
                                else {
                                    visibility = View.VISIBLE
                                    text = mediationData.sdkVersion
                                }
                            }
                        findViewById<TextView>(R.id.tvMediationAdapterVersion)
                            .apply {
                                // The adapter version is always hidden for the X3M debugger and
                                // otherwise shown only when non-empty.
                                if (mediationData.debugger == MediatorDebugger.X3M) visibility = View.GONE
                                else if (mediationData.adapterVersion.isNullOrEmpty()) visibility = View.GONE
                                else {
                                    visibility = View.VISIBLE
                                    text = mediationData.adapterVersion
                                }
                            }
                    }

                    // Refresh FAB
                    updateFloatingButton(mediationData)
                } ?: showInitializationError()
            }
            tabContainer.addView(tab)
        }
        // Clicking the first tab runs the same listener a user tap would, loading its networks and
        // button. An empty mediation list falls back to the error state.
        if (tabContainer.childCount > 0) {
            (tabContainer.getChildAt(0) as Button).performClick()
        } else {
            showInitializationError()
        }
    }

    /**
     * Reconfigures the shared floating button for one mediation. It is disabled when the adapter
     * is missing and hidden when there is no debugger.
     */
    private fun updateFloatingButton(mediation: MediationInfoUI) {
        floatingButton.isEnabled = !mediation.missingAdapter
        floatingButton.isAllCaps = false
        floatingButton.setTextColor(ContextCompat.getColor(this, R.color.fab_text_color_new))

        // FAB drawable on the left side
        val fabDrawable = mediation.icon?.resourceName?.let { ContextCompat.getDrawable(this, it) }
        val fabIconSize = resources.getDimensionPixelSize(R.dimen.fab_drawable_icon_size)
        val wrappedFabDrawable = fabDrawable?.let { DrawableCompat.wrap(it).mutate() }
        // Square bounds at the origin, for example 24 by 24, are needed because
        // setCompoundDrawables does not size the drawable itself.
        wrappedFabDrawable?.setBounds(0, 0, fabIconSize, fabIconSize)
        floatingButton.setCompoundDrawables(wrappedFabDrawable, null, null, null)
        floatingButton.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.fab_drawable_padding)

        if (mediation.debugger == null) {
            floatingButton.visibility = View.GONE
        }
        else {
            floatingButton.visibility = View.VISIBLE
            // Replaces any earlier listener, so the button always opens the debugger of the most
            // recently selected mediation.
            floatingButton
                .setOnClickListener {
                    // Each debugger kind routes to its own entry point. X3M opens this library's
                    // DebuggingSuiteActivity, and the rest go through DeveloperSettingsHelper.
                    when (mediation.debugger) {
                        MediatorDebugger.MAX -> DeveloperSettingsHelper.openMaxMediationDebugger(
                            this@IntegrationReportActivity
                        )
                        MediatorDebugger.X3M -> DebuggingSuiteActivity.launch(this@IntegrationReportActivity)
                        MediatorDebugger.LEVELPLAY -> DeveloperSettingsHelper.openLevelPlayTestSuite(
                            this@IntegrationReportActivity
                        )
                        MediatorDebugger.ADMOB -> DeveloperSettingsHelper.openGoogleAdInspector(
                            this@IntegrationReportActivity
                        )
                        MediatorDebugger.FAIRBID -> DeveloperSettingsHelper.openFairbidTestSuite(
                            this@IntegrationReportActivity
                        )
                    }
                }
        }
    }
}
