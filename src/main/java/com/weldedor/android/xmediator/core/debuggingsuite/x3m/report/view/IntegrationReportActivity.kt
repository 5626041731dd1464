/*
 * Shows a portrait screen that reports which mediation network adapters are integrated and which
 * are missing. onCreate chooses a presenter based on whether DependencyContainer is initialized,
 * then collects its networkInfo flow on a main-thread scope. Each emission either shows a single
 * error message or inflates one row per adapter into two LinearLayouts. The toolbar's share button
 * calls presenter.onShareClicked, and each shareInfo emission is turned into JSON and passed to
 * share. mainScope must exist before addAppInfo runs, and both mainScope and presenter are
 * released in onDestroy.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkInfo
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.RemoteImageView
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.setNetworkImageUrlByName
import com.weldedor.android.xmediator.core.debuggingsuite.utils.addShareButton
import com.weldedor.android.xmediator.core.debuggingsuite.utils.share
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toJsonString
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.action.GetNetworksInfo
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.presentation.IntegrationReportContract
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.presentation.X3MIntegrationReportNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.presentation.X3MIntegrationReportViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class IntegrationReportActivity : Activity() {

    /**
     * Assigned in onCreate before anything reads it; as a lateinit property it throws if read
     * earlier, and onDestroy and the share button both read it.
     */
    lateinit var presenter: IntegrationReportContract
    /**
     * Uses the main dispatcher so flow collectors can update views directly; cancelling it in
     * onDestroy stops both collectors.
     */
    lateinit var mainScope: CoroutineScope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mainScope = CoroutineScope(CoroutineDispatchers().main)
        this.window.statusBarColor = ContextCompat.getColor(this, R.color.com_weldedor_color_x3m_red)
        setContentView(R.layout.com_weldedor_layout_activity_integration_report_x3m)
        this.actionBar?.hide()

        // The GetNetworksInfo-backed presenter is built only when the container is initialized, so
        // its repository and status service are read only in that case; otherwise a placeholder
        // presenter is used.
        presenter = if (DependencyContainer.isInitialized()) {
            X3MIntegrationReportViewModel(
                GetNetworksInfo(
                    DependencyContainer.debuggingSuiteRepository,
                    DependencyContainer.networkStatusService
                )
            )
        } else {
            X3MIntegrationReportNotInitialized()
        }
        // Must come after mainScope is assigned, because addAppInfo launches its share collector
        // on that scope.
        addAppInfo()
        // Collects until mainScope is cancelled, and each emission sets the visibility of the
        // error message and the missing-adapters section.
        mainScope.launch {
            presenter.networkInfo.collect {
                when (it) {
                    // SdkNotInitialized and Failed use the same layout: the missing-adapters
                    // section is hidden and the error TextView shows a state-specific string.
                    NetworkInfo.SdkNotInitialized -> {
                        findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.GONE
                        findViewById<TextView>(R.id.sdk_integrations_error_message).apply {
                            visibility = View.VISIBLE
                            text = getString(R.string.com_weldedor_string_sdk_integrations_missing_init)
                        }
                    }
                    NetworkInfo.Failed -> {
                        findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.GONE
                        findViewById<TextView>(R.id.sdk_integrations_error_message).apply {
                            visibility = View.VISIBLE
                            text = getString(R.string.com_weldedor_string_sdk_integrations_init_failed)
                        }
                    }

                    is NetworkInfo.Success -> {
                        when {
                            // When the result reports no adapters, the empty-integrations message
                            // is shown and no rows are inflated.
                            it.hasNoAdapters() -> {
                                findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.GONE
                                findViewById<TextView>(R.id.sdk_integrations_error_message).apply {
                                    visibility = View.VISIBLE
                                    text = getString(R.string.com_weldedor_string_sdk_integrations_empty)
                                }
                            }
                            else -> {
                                // Both lists are rendered, successful adapters first. If there are
                                // 0 successful and 2 missing, showSuccessfulIntegrations shows the
                                // empty message and returns, and showMissingAdapters still adds
                                // two rows.
                                showSuccessfulIntegrations(it.successAdapters)
                                showMissingAdapters(it.missingAdapters)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The scope is cancelled before presenter.onCleared, so no collector is still running when the
     * presenter is cleared.
     */
    override fun onDestroy() {
        mainScope.cancel()
        presenter.onCleared()
        super.onDestroy()
    }

    /**
     * Sets up the toolbar: navigation closes the screen and the share button asks the presenter
     * for share data. The presenter answers through the shareInfo flow collected below, not
     * through a return value.
     */
    fun addAppInfo() {
        findViewById<LoomitToolbar>(R.id.toolbar).apply {
            setNavigationAction {
                finish()
            }
            buttons {
                addShareButton {
                    presenter.onShareClicked()
                }
            }
        }
        // Each value emitted on shareInfo is serialized with toJsonString and shared with the
        // title "Integration report".
        mainScope.launch {
            presenter.shareInfo.collect { value ->
                this@IntegrationReportActivity.share("Integration report", value.toJsonString())
            }
        }
    }

    /**
     * An empty list shows the empty-integrations message and adds no rows; a non-empty list hides
     * the message and appends one row per adapter, showing its name, SDK version, adapter version
     * and an image chosen by name.
     */
    fun showSuccessfulIntegrations(successAdapters: List<NetworkStatus.Successful>) {
        val successfulAdaptersLayout = findViewById<LinearLayout>(R.id.sdk_integrations)
        if (successAdapters.isEmpty()) {
            findViewById<TextView>(R.id.sdk_integrations_error_message).apply {
                visibility = View.VISIBLE
                text = resources.getText(R.string.com_weldedor_string_sdk_integrations_empty)
            }
            return
        } else {
            findViewById<TextView>(R.id.sdk_integrations_error_message).visibility = View.GONE
        }
        successAdapters.forEach {
            XMediatorLogger.debug(Category.debuggingSuite) {
                "Found ${it.name} adapter version ${it.adapterVersion}"
            }
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params; addView then attaches it after its fields are filled.
            val itemView = LayoutInflater.from(this)
                .inflate(R.layout.com_weldedor_layout_list_item_success_partner, successfulAdaptersLayout, false)
            itemView.findViewById<TextView>(R.id.tv_network_name).text = it.name
            itemView.findViewById<TextView>(R.id.tv_sdk_version).text = it.sdkVersion
            itemView.findViewById<TextView>(R.id.tv_adapter_version).text = it.adapterVersion
            itemView.findViewById<RemoteImageView>(R.id.iv_network_image).setNetworkImageUrlByName(it.name)
            successfulAdaptersLayout.addView(itemView)
        }
    }

    /**
     * An empty list hides the whole missing-integrations section. Otherwise the section is shown
     * and one row per adapter is appended, with its name, its error text and an image chosen by
     * name.
     */
    fun showMissingAdapters(missingAdapters: List<NetworkStatus.MissingAdapter>) {
        val missingAdaptersLayout = findViewById<LinearLayout>(R.id.adapter_missing_integrations)
        if (missingAdapters.isEmpty()) {
            findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.GONE
            return
        }
        findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.VISIBLE
        missingAdapters.forEach {
            XMediatorLogger.debug(Category.debuggingSuite) {
                "Missing adapter for ${it.name}"
            }
            val itemView = LayoutInflater.from(this)
                .inflate(R.layout.com_weldedor_layout_list_item_missing_partner, missingAdaptersLayout, false)
            itemView.findViewById<TextView>(R.id.tv_network_name).text = it.name
            itemView.findViewById<TextView>(R.id.tv_adapter_error).text = it.error
            itemView.findViewById<RemoteImageView>(R.id.iv_network_image).setNetworkImageUrlByName(it.name)
            missingAdaptersLayout.addView(itemView)
        }
    }

    companion object {
        /**
         * Entry point used to open this screen; it only logs and calls startActivity with an
         * explicit Intent and no extras or flags.
         */
        fun launch(context: Context) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating IntegrationReportActivity..." }
            context.startActivity(Intent(context, IntegrationReportActivity::class.java))
        }
    }
}
