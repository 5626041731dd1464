/*
 * Shows a portrait screen of app and SDK details for the debugging suite, with an action to share
 * them. onCreate reads the isLoomit flag, builds the layout and colors the toolbar, then picks a
 * presenter: an AppInfoViewModel fed by GetAppInfo when DependencyContainer is initialized, or
 * AppInfoNotInitialized otherwise. Two coroutines on a main-dispatcher scope collect the
 * presenter's appInfoUI and shareAppInfo streams, writing fields into TextViews and sending shared
 * data as JSON text. onDestroy cancels that scope, then clears the presenter. The companion launch
 * method starts the screen with the flag as an intent extra.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoContract
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetAppInfo
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.utils.addShareButton
import com.weldedor.android.xmediator.core.debuggingsuite.utils.share
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toJsonString
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AppInfoActivity : Activity() {

    lateinit var presenter: AppInfoContract
    lateinit var mainScope: CoroutineScope
    /**
     * Selects the toolbar and status bar color; stays false when the intent has no "isLoomit"
     * extra.
     */
    private var isLoomit: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fixedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        requestedOrientation = fixedOrientation
        // The main dispatcher lets the collectors below set TextView text and visibility directly.
        mainScope = CoroutineScope(CoroutineDispatchers().main)

        // Must be read before setupViews, which uses it to choose the color; reading it afterwards
        // would always apply the false, red theme.
        isLoomit = intent.getBooleanExtra("isLoomit", false)

        setupViews()

        // DependencyContainer's repositories are only touched when it reports being initialized,
        // so an uninitialized SDK still opens the screen with the fallback presenter.
        presenter = if (DependencyContainer.isInitialized()) {
            val getAppInfo = GetAppInfo(
                context = DependencyContainer.requireApplication().applicationContext,
                debuggingSuiteRepository = DependencyContainer.debuggingSuiteRepository,
                xIfaProvider = DependencyContainer.xifaProvider,
                consentRepository = DependencyContainer.consentInformationRepository,
                testDeviceSettingsRepository = DependencyContainer.reportSender,
                sessionParamsRepositoryDefault = InitializationState.instance,
            )
            AppInfoViewModel(getAppInfo)
        } else {
            AppInfoNotInitialized()
        }

        // Each emitted appInfoUI rewrites every field, so the screen always shows the latest value
        // rather than merging updates.
        mainScope.launch {
            presenter.appInfoUI.collect { appInfoUI ->
                XMediatorLogger.debug(Category.debuggingSuite) { "App info -> appKey: ${appInfoUI.appKey}, SDK Version: ${appInfoUI.sdkVersion}, App Version: ${appInfoUI.appVersion}, Bundle ID: ${appInfoUI.bundleId}" }
                findViewById<TextView>(R.id.app_key).text = appInfoUI.appKey
                findViewById<TextView>(R.id.sdk_version).text = appInfoUI.sdkVersion
                findViewById<TextView>(R.id.app_version).text = appInfoUI.appVersion
                // A null unityPackageVersion hides both its title and value with GONE, so no empty
                // row takes space; a non-null value shows both again.
                if (appInfoUI.unityPackageVersion != null) {
                    findViewById<TextView>(R.id.title_unity_package_version).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.unity_package_version).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.unity_package_version).text = appInfoUI.unityPackageVersion
                } else {
                    findViewById<TextView>(R.id.title_unity_package_version).visibility = View.GONE
                    findViewById<TextView>(R.id.unity_package_version).visibility = View.GONE
                }
                findViewById<TextView>(R.id.bundle_id).text = appInfoUI.bundleId
                findViewById<TextView>(R.id.user_id).text = appInfoUI.userId
                findViewById<TextView>(R.id.ifa_id).text = appInfoUI.ifa
                findViewById<TextView>(R.id.xifa_id).text = appInfoUI.xIfa
                findViewById<TextView>(R.id.debug_settings).text = appInfoUI.debugSetting
            }
        }

        // collect suspends for as long as its stream runs, so each stream needs its own launch;
        // collecting both in one coroutine would block the second.
        mainScope.launch {
            presenter.shareAppInfo.collect {
                // Each share emission is serialized with toJsonString and handed to share under
                // the "Integration report" title.
                share("Integration report", it.toJsonString())
            }
        }

    }

    private fun setupViews() {
        setContentView(R.layout.com_weldedor_layout_activity_app_info)

        val toolbar = findViewById<LoomitToolbar>(R.id.toolbar).apply {
            setNavigationAction {
                closeScreen()
            }
            buttons {
                configureToolbarButtons(this)
            }
        }

        // isLoomit false gives the red color and true gives the blue one, applied alike to the
        // status bar and toolbar.
        if (!isLoomit) {
            window.statusBarColor = ContextCompat.getColor(
                this,
                R.color.com_weldedor_color_x3m_red
            )
            toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.com_weldedor_color_x3m_red
                )
            )
        } else {
            window.statusBarColor = ContextCompat.getColor(
                this,
                R.color.com_weldedor_color_loomit_blue
            )
            toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.com_weldedor_color_loomit_blue
                )
            )
        }

        // The LoomitToolbar supplies navigation and buttons, so the window's own action bar is
        // hidden.
        actionBar?.hide()
    }

    private fun closeScreen() {
        finish()
    }

    private fun configureToolbarButtons(buttons: LoomitToolbar.Buttons) {
        buttons.addShareButton {
            onShareClicked()
        }
    }

    /**
     * presenter is assigned only after setupViews registers this handler, but the handler runs
     * only on a later click, by which time the lateinit is set.
     */
    private fun onShareClicked() {
        presenter.onShareClicked()
    }

    /**
     * Cancelling the scope first stops both collectors before the presenter is cleared.
     */
    override fun onDestroy() {
        mainScope.cancel()
        presenter.onCleared()
        super.onDestroy()
    }

    companion object {
        /**
         * The extra key must match the "isLoomit" key read in onCreate, or the screen falls back
         * to false.
         */
        fun launch(context: Context, isLoomit: Boolean) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating AppInfoActivity... isLoomit: $isLoomit" }
            val intent = Intent(context, AppInfoActivity::class.java)
            intent.putExtra("isLoomit", isLoomit)
            context.startActivity(intent)
        }
    }
}
