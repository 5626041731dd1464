/*
 * Runs the main menu screen of the Loomit debugging suite, locked to portrait. onCreate picks a
 * view model based on whether DependencyContainer is initialized, wires the menu buttons so each
 * opens another suite screen, and starts collecting forcedAbTest on a main-thread scope. Each
 * emission is stored in selectedForcedTest and redrawn by showForcedGroup as a group label plus a
 * row of mediator icons. A reset goes through a dialog and then viewModel.resetABTest in the same
 * scope. onDestroy clears the view model and cancels the scope.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsScreen
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.EventViewerActivity
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.ResetABTestGroup
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.view.ABTestActivity
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.view.ABTestDialogHelper
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.view.AppInfoActivity
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.domain.GetABTestWithForcedGroupsAction
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.LoomitMainMenuContract
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.LoomitMainMenuNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.LoomitMainMenuViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.view.IntegrationReportActivity
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.ForcedABTestUI
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.view.PrivacySettingsActivity
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class LoomitDebuggingSuiteActivity : Activity() {
    private lateinit var viewModel: LoomitMainMenuContract
    /**
     * Holds the latest forcedAbTest emission; null means the selected-partner container is hidden.
     */
    private var selectedForcedTest: ForcedABTestUI? = null
    /**
     * Created in onCreate and cancelled in onDestroy, so the flow collector and any reset launches
     * live only as long as this activity.
     */
    private lateinit var mainScope: CoroutineScope

    companion object {
        fun launch(context: Context) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating DebuggingSuiteActivity..." }
            val intent = Intent(context, LoomitDebuggingSuiteActivity::class.java).apply {
                // Needed because launch may receive a non-Activity context, and starting an
                // activity from one without a new task makes startActivity throw.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.statusBarColor = ContextCompat.getColor(this, R.color.com_weldedor_color_loomit_blue)

        setContentView(R.layout.com_weldedor_layout_activity_debugging_suite_loomit)

        actionBar?.hide()

        // Must exist before the collector launch below and before any click can reach resetAbTest.
        // Dispatchers.Main lets collected values touch views directly.
        mainScope = CoroutineScope(Dispatchers.Main)

        // When DependencyContainer is not initialized, LoomitMainMenuNotInitialized is used, so
        // DependencyContainer.abTestService is never read on that path.
        viewModel = if (DependencyContainer.isInitialized()) {
            LoomitMainMenuViewModel(
                getABTestWithForcedGroupsAction = GetABTestWithForcedGroupsAction(abTestService = DependencyContainer.abTestService),
                resetABTestGroup = ResetABTestGroup(DependencyContainer.abTestService)
            )
        } else {
            LoomitMainMenuNotInitialized()
        }


        // Must follow setContentView, since every findViewById in bindViews looks up views in that
        // layout.
        bindViews()

        mainScope.launch {
            // Each emission first updates the field and then redraws it. collect keeps suspending
            // until mainScope is cancelled.
            viewModel.forcedAbTest.collect { selectedForcedTest = it; showForcedGroup() }
        }
    }

    override fun onDestroy() {
        viewModel.onCleared()
        // The view model is cleared before the scope is cancelled, which stops the collector and
        // any reset still running.
        mainScope.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including coming back from one of the
        // sub-screens launched by the buttons.
        viewModel.onResume()
    }

    private fun bindViews() {
        findViewById<TextView>(R.id.iconToolbarTitle)
            .text = getString(R.string.com_weldedor_string_title_debugging_suite)

        findViewById<View>(R.id.iconToolbarClose)
            .setOnClickListener(::onCloseClick)

        findViewById<View>(R.id.buttonAppInfo)
            .setOnClickListener(::onAppInfoClick)

        findViewById<View>(R.id.buttonIntegrationReport)
            .setOnClickListener(::onIntegrationReportClick)

        findViewById<View>(R.id.buttonABTesting)
            .setOnClickListener(::onAbTestClick)

        // With the toggle off, the event viewer button keeps its layout visibility and gets no
        // click listener.
        if (XMediatorToggles.isDebuggingSuiteEventViewerEnabled) {
            findViewById<View>(R.id.buttonEventViewer).apply {
                visibility = View.VISIBLE
                setOnClickListener(::onEventViewerClick)
            }
        }

        findViewById<View>(R.id.buttonPrivacySettings).apply {
            visibility = View.VISIBLE
            setOnClickListener(::onPrivacySettingsClick)
        }

        setupDeveloperSettings()
    }

    private fun setupDeveloperSettings() {
        // With the toggle off, the developer settings label keeps its layout state and gets no
        // listener.
        if (!XMediatorToggles.debuggingSuiteDeveloperSettings) return

        val developerSettingsText = findViewById<TextView>(R.id.developerSettingsText)
        developerSettingsText.visibility = View.VISIBLE

        // Only a non-null custom country code replaces the label text and switches it to the
        // accent color. Otherwise the layout text stays.
        DeveloperSettingsHelper.customCountryCode?.let {
            developerSettingsText.text = getString(R.string.developer_settings_label_country, it)
            developerSettingsText.setTextColor(resources.getColor(R.color.com_weldedor_color_accent))
        }

        developerSettingsText.setOnClickListener(::onDeveloperSettingsClick)
    }

    private fun showForcedGroup() {
        val combinedContainer = findViewById<View>(R.id.containerSelectedPartner)

        // The reset button acts on the test shown at bind time
        val selectedForcedTest = selectedForcedTest
        // A null value hides the whole container and leaves the icons from any previous emission
        // in place.
        if (selectedForcedTest == null) {
            combinedContainer.visibility = View.GONE
            return
        }

        val groupNameText = findViewById<TextView>(R.id.forcedGroup)
        findViewById<View>(R.id.buttonResetABTest).setOnClickListener {
            showResetAbTestDialog(selectedForcedTest)
        }
        groupNameText.text = selectedForcedTest.group.uppercase()

        val mediatorIconsContainer = findViewById<LinearLayout>(R.id.mediatorIconsContainer)
        // Clearing first keeps repeated emissions from stacking icons from earlier tests.
        mediatorIconsContainer.removeAllViews()

        val resources = resources
        val displayMetrics = resources.displayMetrics
        // The dp-to-px conversion truncates. At density 2.0 icons are 80px with 16px gaps; at 1.5
        // they are 60px with 12px gaps.
        val iconSizePx = (40 * displayMetrics.density).toInt() // 40dp
        val marginPx = (8 * displayMetrics.density).toInt()    // 8dp

        selectedForcedTest.mediators.forEachIndexed { index, mediatorInfo ->
            val imageView = ImageView(this)
            imageView.setImageResource(mediatorInfo.resourceName)

            val params = LinearLayout.LayoutParams(iconSizePx, iconSizePx)
            // Only icons after the first get a start margin, so the row starts flush and spacing
            // appears only between icons.
            if (index > 0) {
                params.marginStart = marginPx
            }
            imageView.layoutParams = params

            mediatorIconsContainer.addView(imageView)
        }

        // The container is shown only after the label, reset listener and icons are all in place.
        combinedContainer.visibility = View.VISIBLE
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onAppInfoClick(view: View) {
        AppInfoActivity.launch(this, true)
    }

    private fun onIntegrationReportClick(view: View) {
        IntegrationReportActivity.launch(this)
    }

    private fun onAbTestClick(view: View) {
        ABTestActivity.launch(this)
    }

    private fun onEventViewerClick(view: View) {
        EventViewerActivity.launch(this, true)
    }

    private fun onPrivacySettingsClick(view: View) {
        PrivacySettingsActivity.launch(this, true)
    }

    private fun onDeveloperSettingsClick(view: View) {
        DeveloperSettingsScreen.showIn(activity = this@LoomitDebuggingSuiteActivity, isLoomit = true)
    }

    private fun showResetAbTestDialog(abTest: ForcedABTestUI) {
        // The reset lambda is handed to ABTestDialogHelper, which decides when to run it. It
        // captures the test passed in, not whatever is selected later.
        ABTestDialogHelper.showResetGroupDialog(this) { resetAbTest(abTest) }
    }

    private fun resetAbTest(abTest: ForcedABTestUI) {
        // Nothing here redraws the screen. Any change shown afterwards comes only from new
        // forcedAbTest emissions reaching the collector.
        mainScope.launch {
            viewModel.resetABTest(abTest.abTestId)
        }
    }
}
