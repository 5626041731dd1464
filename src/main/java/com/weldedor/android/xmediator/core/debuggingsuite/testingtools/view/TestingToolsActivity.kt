/*
 * Builds a screen of testing-tool buttons when the activity is created. onCreate locks portrait,
 * tints the status bar, inflates the layout, hides the action bar and makes the toolbar's back
 * action call finish. It then gets the tools from GetAvailableTools, built on
 * DependencyContainer.testingToolsService, and adds one Button per tool. The title and open
 * helpers map each TestingTool object to a string resource and a DeveloperSettingsHelper call.
 * Other screens start it through launch.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.testingtools.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.action.GetAvailableTools

/** A button per testing tool of the integrated networks, opening that network's own tool. */
internal class TestingToolsActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.statusBarColor = ContextCompat.getColor(this, R.color.com_weldedor_color_x3m_red)
        setContentView(R.layout.com_weldedor_layout_activity_testing_tools)
        // Safe call because actionBar is null when the window's theme provides none.
        actionBar?.hide()

        findViewById<LoomitToolbar>(R.id.toolbar).setNavigationAction { finish() }

        val toolsContainer = findViewById<LinearLayout>(R.id.toolsContainer)
        // The tool list is read once here, so partners saved later show up only after the screen
        // is recreated. When no partner matches, the container stays empty.
        GetAvailableTools(DependencyContainer.testingToolsService).execute().forEach { tool ->
            toolsContainer.addView(
                Button(this).apply {
                    // Uses the setText(Int) overload, which loads the string resource that title()
                    // picks.
                    setText(tool.title())
                    setOnClickListener { open(tool) }
                }
            )
        }
    }

    /**
     * Both title and open use when as an expression over the sealed TestingTool. Adding a tool
     * object therefore stops compilation until each of them has a branch for it.
     */
    private fun TestingTool.title() = when (this) {
        TestingTool.GoogleTestingTool -> R.string.com_weldedor_string_button_testing_tools_google
        TestingTool.MaxTestingTool -> R.string.com_weldedor_string_button_testing_tools_max
        TestingTool.LevelPlayTestingTool -> R.string.com_weldedor_string_button_testing_tools_levelplay
        TestingTool.FairBidTestingTool -> R.string.com_weldedor_string_button_testing_tools_fairbid
    }

    private fun open(tool: TestingTool) = when (tool) {
        TestingTool.GoogleTestingTool -> DeveloperSettingsHelper.openGoogleAdInspector(this)
        TestingTool.MaxTestingTool -> DeveloperSettingsHelper.openMaxMediationDebugger(this)
        TestingTool.LevelPlayTestingTool -> DeveloperSettingsHelper.openLevelPlayTestSuite(this)
        TestingTool.FairBidTestingTool -> DeveloperSettingsHelper.openFairbidTestSuite(this)
    }

    companion object {
        fun launch(context: Context) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating TestingToolsActivity..." }
            context.startActivity(Intent(context, TestingToolsActivity::class.java))
        }
    }
}
