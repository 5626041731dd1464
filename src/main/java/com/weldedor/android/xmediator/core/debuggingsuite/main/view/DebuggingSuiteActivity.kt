/*
 * Runs the debugging suite's main menu screen. It routes each button to another debug screen and
 * keeps parts of the menu in step with view-model state. onCreate locks portrait, inflates the
 * layout, and picks MainMenuViewModel when DependencyContainer is initialized, or
 * MainMenuNotInitialized otherwise. It then wires click listeners and starts two coroutines on a
 * main-thread scope that collect selectedNetwork and showTestingTools to show or hide views.
 * onDestroy clears the view model and cancels that scope, and the top-level private functions
 * below take the activity and forward each click to a single launch or view-model call.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsScreen
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.EventViewerActivity
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.ClearSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.view.InAppNetworkTestingActivity
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.view.AppInfoActivity
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.MainMenuContract
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.MainMenuNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.MainMenuViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.view.PrivacySettingsActivity
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.RemoteImageView
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.setNetworkImageUrlByName
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.action.GetAvailableTools
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.view.TestingToolsActivity
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.view.IntegrationReportActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class DebuggingSuiteActivity : Activity() {
    /**
     * Assigned in onCreate before any listener or collector can read it; the top-level
     * onFinishTestConfirmed reads it from outside the class, so it is not private.
     */
    lateinit var viewModel: MainMenuContract
    /**
     * Created on Dispatchers.Main so every collector below can touch views directly; it lives
     * until onDestroy cancels it.
     */
    lateinit var mainScope: CoroutineScope

    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Pins the menu to portrait whatever the device orientation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        window.statusBarColor = ContextCompat.getColor(this, R.color.com_weldedor_color_background)

        // Must run before setupClickListeners and the collectors, since all of them look up views
        // in this layout with findViewById.
        setContentView(R.layout.com_weldedor_layout_activity_debugging_suite)

        actionBar?.hide()

        mainScope = CoroutineScope(Dispatchers.Main)
        // Without an initialized DependencyContainer there are no services to build the real view
        // model from, so MainMenuNotInitialized supplies the flows instead.
        viewModel =
            if (DependencyContainer.isInitialized()) {
                MainMenuViewModel(
                    getSelectedNetwork = DependencyContainer.getSelectedNetwork,
                    getAvailableTools = GetAvailableTools(DependencyContainer.testingToolsService),
                    clearSelectedNetwork = ClearSelectedNetwork(DependencyContainer.selectedNetworkRepository)
                )
            } else {
                MainMenuNotInitialized()
            }

        // Runs after viewModel is set because the finish-test dialog path reaches
        // viewModel.onFinishTestClicked.
        setupClickListeners()

        mainScope.launch {
            // On every emission the in-app testing button is shown or hidden again from the
            // live-testing toggle, so a later toggle value is picked up on the next network
            // change.
            viewModel.selectedNetwork.collect { selectedNetwork ->
                if (XMediatorToggles.liveTestingEnabled) {
                    findViewById<View>(R.id.buttonInAppTesting).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.buttonInAppTesting).visibility = View.GONE
                }
                // The partner container appears only when a network is selected and live testing
                // is enabled; a null network or a disabled toggle hides it.
                if (selectedNetwork != null && XMediatorToggles.liveTestingEnabled) {
                    with(findViewById<TextView>(R.id.containerSelectedPartnerPartnerName)) {
                        text = selectedNetwork
                    }
                    findViewById<View>(R.id.containerSelectedPartner).visibility = View.VISIBLE

                    with(findViewById<RemoteImageView>(R.id.networkImage)) {
                        setNetworkImageUrlByName(selectedNetwork)
                    }
                } else {
                    findViewById<View>(R.id.containerSelectedPartner).visibility = View.GONE
                }
            }
        }

        mainScope.launch {
            // The click listener is attached only when showButton is true; a later false only
            // hides the button and leaves the earlier listener in place.
            viewModel.showTestingTools.collect { showButton ->
                with(findViewById<View>(R.id.buttonTestingTools)) {
                    if (showButton) {
                        visibility = View.VISIBLE
                        setOnClickListener { launchTestingTools(this@DebuggingSuiteActivity, it) }
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Cancelling mainScope stops both collectors, so no flow callback touches views of a destroyed
     * activity.
     */
    override fun onDestroy() {
        viewModel.onCleared()
        mainScope.cancel()
        super.onDestroy()
    }

    fun setupClickListeners() {
        findViewById<View>(R.id.iconToolbarClose).setOnClickListener {
            closeActivity(this, it)
        }

        findViewById<View>(R.id.buttonAppInfo).setOnClickListener {
            openAppInfo(this, it)
        }

        findViewById<View>(R.id.buttonIntegrationReport).setOnClickListener {
            openIntegrationReport(this, it)
        }

        findViewById<View>(R.id.buttonInAppTesting).setOnClickListener {
            openInAppTesting(this, it)
        }

        findViewById<View>(R.id.buttonFinishTest).setOnClickListener {
            onFinishTestClick(this, it)
        }

        // Hides the live-testing views at once, before the first selectedNetwork emission runs its
        // own toggle check.
        if (!XMediatorToggles.liveTestingEnabled) {
            findViewById<View>(R.id.buttonInAppTesting).visibility = View.GONE
            findViewById<View>(R.id.containerSelectedPartner).visibility = View.GONE
        }

        // When this toggle is off, the event viewer button keeps whatever visibility the layout
        // gives it and gets no listener.
        if (XMediatorToggles.isDebuggingSuiteEventViewerEnabled) {
            with(findViewById<View>(R.id.buttonEventViewer)) {
                visibility = View.VISIBLE
                setOnClickListener { openEventViewer(this@DebuggingSuiteActivity, it) }
            }
        }

        with(findViewById<View>(R.id.buttonPrivacySettings)) {
            visibility = View.VISIBLE
            setOnClickListener { openPrivacySettings(this@DebuggingSuiteActivity, it) }
        }

        // Called last so the extra button is added after the layout's own views have been set up.
        addDeveloperSettingsButton()
    }

    /**
     * Adds the Developer Settings button programmatically at the bottom of the screen when the
     * developer settings toggle is enabled.
     * Uses a FrameLayout to add the view on top of existing content without requiring layout modifications.
     */
    fun addDeveloperSettingsButton() {
        // With the toggle off nothing is added, so the screen looks the same as the plain layout.
        if (!XMediatorToggles.debuggingSuiteDeveloperSettings) return

        val button =
            TextView(this).apply {
                text = "Developer settings"
                setTextColor(ContextCompat.getColor(this@DebuggingSuiteActivity, R.color.com_weldedor_color_on_background))
                setOnClickListener { openDeveloperSettings(this@DebuggingSuiteActivity, it) }
                // Converts 8dp to pixels with the system display metrics; for example, a density
                // of 2.0 gives 16 px of padding on each side.
                val padding8dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt()
                setPadding(padding8dp, padding8dp, padding8dp, padding8dp)
            }

        // Add view on top of existing content using FrameLayout.LayoutParams
        val layoutParams =
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            }

        // addContentView places the button beside the existing content view rather than inside it,
        // so with these params it floats at the bottom centre over the menu.
        addContentView(button, layoutParams)
    }

    /**
     * Asks for confirmation before ending a test; only the positive button reaches the view model,
     * while the negative one just lets the dialog dismiss.
     */
    fun showStopTestDialog() {
        AlertDialog
            .Builder(this)
            .setTitle(R.string.com_weldedor_string_in_app_testing_dialog_title)
            .setMessage(R.string.com_weldedor_string_in_app_testing_dialog_stop_message)
            .setPositiveButton(R.string.com_weldedor_string_in_app_testing_dialog_stop_test) { dialogInterface, i ->
                onFinishTestConfirmed(this, dialogInterface, i)
            }.setNegativeButton(R.string.com_weldedor_string_cancel) { _, _ ->
            }
            .show()
    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
         * application context, which Android otherwise rejects.
         */
        fun launch(context: Context) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating DebuggingSuiteActivity..." }
            val intent = Intent(context, DebuggingSuiteActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}

private fun closeActivity(
    it: DebuggingSuiteActivity,
    view: View,
) {
    // Finishing the activity leads to onDestroy, which clears the view model and cancels the
    // scope.
    it.finish()
}

private fun openAppInfo(
    it: DebuggingSuiteActivity,
    view: View,
) {
    // Passes the activity as the launch context together with a false flag.
    AppInfoActivity.launch(it, false)
}

private fun openIntegrationReport(
    it: DebuggingSuiteActivity,
    view: View,
) {
    IntegrationReportActivity.launch(it)
}

private fun openInAppTesting(
    it: DebuggingSuiteActivity,
    view: View,
) {
    InAppNetworkTestingActivity.launch(it)
}

private fun onFinishTestClick(
    it: DebuggingSuiteActivity,
    view: View,
) {
    // Does not finish the test directly; it only opens the confirmation dialog.
    it.showStopTestDialog()
}

private fun openEventViewer(
    it: DebuggingSuiteActivity,
    view: View,
) {
    // Reached only when the event viewer toggle is enabled, since only then does the button get
    // this listener.
    EventViewerActivity.launch(it, false)
}

private fun openPrivacySettings(
    it: DebuggingSuiteActivity,
    view: View,
) {
    PrivacySettingsActivity.launch(it, false)
}

private fun openDeveloperSettings(
    it: DebuggingSuiteActivity,
    view: View,
) {
    // Shown only through the button added by addDeveloperSettingsButton.
    DeveloperSettingsScreen.showIn(it, false)
}

private fun onFinishTestConfirmed(
    it: DebuggingSuiteActivity,
    d: DialogInterface,
    w: Int,
) {
    // The dialog and the button index are ignored; confirming always forwards to
    // onFinishTestClicked on whichever view model onCreate chose.
    it.viewModel.onFinishTestClicked()
}

private fun launchTestingTools(
    it: DebuggingSuiteActivity,
    view: View,
) {
    // Reached only after showTestingTools has emitted true at least once.
    TestingToolsActivity.launch(it)
}
