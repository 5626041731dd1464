/*
 * Shows a portrait screen listing A/B tests, where a user can force a test to a chosen group or
 * reset a forced group. onCreate first calls initializeViews, which builds the coroutine scope,
 * the contract, the adapter and the spinner. It then collects the contract's abTests into the
 * adapter. Group clicks from the adapter go through handleGroupClick to a confirmation dialog, and
 * only a confirmed dialog launches the matching contract call in the same scope. onDestroy cancels
 * that scope before clearing the contract.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.ForceABTestGroup
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.GetABTests
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.ResetABTestGroup
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABGroupUI
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABTestContract
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABTestNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABTestViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.adapter.ABTestAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetInitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ABTestActivity : Activity() {
    /**
     * Assigned in initializeViews and cancelled in onDestroy, so the collector and any pending
     * force or reset calls stop with the activity.
     */
    private lateinit var mainScope: CoroutineScope
    /**
     * This is the real view model only when DependencyContainer is initialized; otherwise it is
     * the ABTestNotInitialized placeholder.
     */
    private lateinit var viewModel: ABTestContract
    private lateinit var adapter: ABTestAdapter
    private lateinit var loadingSpinner: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.statusBarColor = ContextCompat.getColor(this, R.color.com_weldedor_color_loomit_blue)
        setContentView(R.layout.com_weldedor_layout_activity_ab_test)
        actionBar?.hide()

        // This must run before the launch below, because the launch reads mainScope, viewModel,
        // adapter and loadingSpinner, which are all lateinit and assigned only here.
        initializeViews()
        findViewById<LoomitToolbar>(R.id.toolbar).setNavigationAction { finishActivity(this) }

        // Every emission replaces the whole adapter list and recomputes which subtitle is shown.
        mainScope.launch {
            viewModel.abTests.collect { abTests ->
                adapter.updateData(abTests)
                // For example, an emitted empty list shows subtitleDefault and hides
                // subtitleSuccess, while a list of two tests does the reverse.
                if (abTests.isEmpty()) {
                    findViewById<View>(R.id.subtitleDefault).setVisibility(View.VISIBLE)
                    findViewById<View>(R.id.subtitleSuccess).setVisibility(View.GONE)
                } else {
                    findViewById<View>(R.id.subtitleDefault).setVisibility(View.GONE)
                    findViewById<View>(R.id.subtitleSuccess).setVisibility(View.VISIBLE)
                }
                // The spinner is hidden on every emission, so an empty first result also ends the
                // loading state.
                loadingSpinner.setVisibility(View.GONE)
            }
        }
    }

    override fun onDestroy() {
        // The scope is cancelled before onCleared, so no collector or click coroutine is still
        // running against the contract when it is cleared.
        mainScope.cancel()
        viewModel.onCleared()
        super.onDestroy()
    }

    private fun initializeViews() {
        mainScope = CoroutineScope(CoroutineDispatchers().main)

        // Falls back to a placeholder contract when the SDK has not been initialized
        viewModel = if (DependencyContainer.isInitialized()) {
            // All three actions share this one abTestService instance.
            val abTestService = DependencyContainer.abTestService
            ABTestViewModel(
                getInitializationStatus = GetInitializationStatus(DependencyContainer.debuggingSuiteRepository),
                getABTestsAction = GetABTests(abTestService),
                forceABTestGroupAction = ForceABTestGroup(abTestService),
                resetABTestGroupAction = ResetABTestGroup(abTestService)
            )
        } else {
            ABTestNotInitialized()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        adapter = ABTestAdapter()
        // The adapter passes the row's test index together with the tapped group, and both are
        // forwarded unchanged to the contract calls.
        adapter.onGroupClickListener = { testIndex, group ->
            handleGroupClick(testIndex, group)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        loadingSpinner = findViewById(R.id.loadingSpinner)
        // The spinner stays visible until the first abTests emission reaches the collector in
        // onCreate.
        loadingSpinner.setVisibility(View.VISIBLE)
    }

    /**
     * A group that is already forced offers a reset of the whole test by index, and any other
     * group offers to force that group by name; cancelling either dialog launches nothing.
     */
    private fun handleGroupClick(testIndex: Int, group: ABGroupUI) {
        if (group.isForced) {
            ABTestDialogHelper.showResetGroupDialog(this) {
                mainScope.launch {
                    viewModel.resetABTest(testIndex)
                }
            }
        } else
            ABTestDialogHelper.showForceGroupDialog(this) {
                mainScope.launch {
                    viewModel.forceGroup(testIndex, group.name)
                }
            }
    }

    companion object {
        private fun creationMessage() = "Creating ABTestActivity..."

        /**
         * The activity is started from the caller's context with a plain explicit intent, after a
         * creation message is logged in the debuggingSuite category.
         */
        fun launch(context: Context) {
            XMediatorLogger.info(Category.debuggingSuite) { creationMessage() }
            val intent = Intent(context, ABTestActivity::class.java)
            context.startActivity(intent)
        }

        private fun finishActivity(activity: ABTestActivity) {
            activity.finish()
        }
    }
}
