/*
 * Shows the debugging suite's privacy and consent screen and lets the user copy the TC and
 * additional-consent strings to the clipboard. Callers start it through the companion launch,
 * which puts the isLoomit flag into the intent. onCreate reads that flag, inflates the layout,
 * builds the view model from DependencyContainer objects and creates a main-dispatcher scope. It
 * then binds the views, picks the theme colour and launches two coroutines built around this
 * activity. onDestroy clears the view model and cancels the scope, so that work stops with the
 * screen.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.drabenex.xmediator.consent.ConsentResolver
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.Consent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsentService
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetNetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * binding, viewModel and mainScope are lateinit and are assigned only in onCreate, so no handler
 * or coroutine may touch them before onCreate has run.
 */
internal class PrivacySettingsActivity : Activity() {

    /**
     * Defaults to false, so an intent without the extra gets the red theme; onCreate must set it
     * before setupViews reads it.
     */
    var isLoomit = false
    /**
     * Assigned in onCreate; onDestroy calls onCleared on it before cancelling mainScope.
     */
    lateinit var viewModel: PrivacySettingsViewModel
    /**
     * Uses the main dispatcher, so its launched blocks run on the UI thread; onDestroy cancels it.
     */
    lateinit var mainScope: CoroutineScope
    /**
     * Assigned in setupViews; reading it any earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: PrivacySettingsActivityBinding

    // The user consent flag is only relevant when no TC string is available
    internal fun shouldShowUserConsentFlag(consent: Consent): Boolean = consent.tcString == null

    /**
     * Must run after setContentView, because bind looks up ids in the inflated layout, and after
     * isLoomit is read. For example, isLoomit true paints the status bar and toolbar blue, and
     * false paints both red.
     */
    fun setupViews() {
        binding = PrivacySettingsActivityBinding.bind(this)
        if (isLoomit) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.com_weldedor_color_loomit_blue)
            binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.com_weldedor_color_loomit_blue))
        } else {
            window.statusBarColor = ContextCompat.getColor(this, R.color.com_weldedor_color_x3m_red)
            binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.com_weldedor_color_x3m_red))
        }
        // The toolbar's navigation icon closes this screen.
        binding.toolbar.setNavigationAction {
            finishActivity()
        }

        // The copy handlers take a View argument, so their references fit View.OnClickListener
        // directly.
        binding.buttonCopyTcString.setOnClickListener(::copyTcString)
        binding.buttonCopyAcString.setOnClickListener(::copyAcString)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks this screen to portrait whatever the device orientation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        isLoomit = intent.getBooleanExtra(EXTRA_IS_LOOMIT, false)
        // Inflation has to happen before setupViews, or every findViewById in bind would fail.
        setContentView(R.layout.com_weldedor_layout_activity_privacy_settings)
        // The ?. skips hide when the current theme provides no action bar.
        actionBar?.hide()
        // Both use cases share DependencyContainer's debuggingSuiteRepository and
        // toggledConsentResolver. GetNetworksConsent wraps a NetworksConsentService that also
        // reads the X3M and in-memory network repositories.
        viewModel = PrivacySettingsViewModel(
            getConsent = GetConsent(
                debuggingSuiteRepository = DependencyContainer.debuggingSuiteRepository,
                consentRepository = DependencyContainer.consentInformationRepository,
                consentResolver = DependencyContainer.toggledConsentResolver,
            ),
            getNetworksConsent = GetNetworksConsent(
                NetworksConsentService(
                    debuggingSuiteRepository = DependencyContainer.debuggingSuiteRepository,
                    x3MNetworkRepository = DependencyContainer.x3mNetworkRepository,
                    networksRepository = DependencyContainer.inMemoryNetworkRepository,
                    consentResolver = DependencyContainer.toggledConsentResolver,
                ),
            ),
        )
        // Created before the launches below; they come after setupViews, so binding is already
        // assigned if their blocks use it.
        mainScope = CoroutineScope(CoroutineDispatchers().main)
        setupViews()
        // Both blocks receive this activity, so they live only as long as mainScope, which
        // onDestroy cancels.
        mainScope.launch(block = PrivacySettingsActivityObserveViewModelClosure(this))
        mainScope.launch(block = PrivacySettingsActivityObserveViewModelClosure2(this))
    }

    override fun onDestroy() {
        // Clears the view model first, then cancels the coroutines, and calls super last.
        viewModel.onCleared()
        mainScope.cancel()
        super.onDestroy()
    }

    /**
     * Copies whatever the AC text view currently shows, even an empty string, under the clip label
     * IABTCF_AddtlConsent, then confirms with a short toast. The view argument only satisfies the
     * click listener signature.
     */
    private fun copyAcString(view: View) {
        val acString = binding.acStringTextView.text.toString()
        val addtlCopied = getString(R.string.com_weldedor_string_iab_addtl_copied)

        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("IABTCF_AddtlConsent", acString)
        clipboard.setPrimaryClip(clip)

        Toast.makeText(this, addtlCopied, Toast.LENGTH_SHORT).show()
    }

    /**
     * Wraps finish so that the toolbar lambda has a named action to call.
     */
    private fun finishActivity() {
        finish()
    }

    /**
     * Works like copyAcString, but takes the TC text view and uses the clip label IABTCF_TCString
     * and its own confirmation text.
     */
    private fun copyTcString(view: View) {
        val tcString = binding.tcStringTextView.text.toString()
        val stringCopied = getString(R.string.com_weldedor_string_iab_tcstring_copied)
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("IABTCF_TCString", tcString)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, stringCopied, Toast.LENGTH_SHORT).show()
    }

    /**
     * Holds the screen's view references after one lookup each. The private constructor means only
     * bind can create an instance.
     */
    class PrivacySettingsActivityBinding private constructor(
        val toolbar: LoomitToolbar,
        val buttonCopyTcString: View,
        val buttonCopyAcString: View,
        val tcStringTextView: TextView,
        val acStringTextView: TextView,
        val consentInformationContainer: View,
        val gdprAppliesTextView: TextView,
        val usPrivacyTextView: TextView,
        val hasUserConsentFlagTitle: TextView,
        val hasUserConsentFlag: TextView,
        val usPrivacyFlag: TextView,
        val childDirectedFlag: TextView,
        val cmpIntegrationTitle: View,
        val vendorsListButton: View,
        val unsupportedVendors: TextView,
        val notGrantedVendors: TextView,
    ) {
        companion object {
            /**
             * Each generic findViewById takes its type from the declared variable, so a view of
             * another class at that id fails with a cast error when it is assigned.
             */
            fun bind(activity: PrivacySettingsActivity): PrivacySettingsActivityBinding {
                val toolbar: LoomitToolbar = activity.findViewById(R.id.toolbar)
                val buttonCopyTcString: View = activity.findViewById(R.id.button_copy_tcstring)
                val buttonCopyAcString: View = activity.findViewById(R.id.button_copy_ac_string)
                val tcStringTextView: TextView = activity.findViewById(R.id.x3m_tcstring)
                val acStringTextView: TextView = activity.findViewById(R.id.x3m_additional_consent)
                val consentInformationContainer: View = activity.findViewById(R.id.x3m_consent_information_container)
                val gdprAppliesTextView: TextView = activity.findViewById(R.id.x3m_gdpr_applies)
                val usPrivacyTextView: TextView = activity.findViewById(R.id.x3m_us_privacy)
                val hasUserConsentFlagTitle: TextView = activity.findViewById(R.id.x3m_title_has_user_consent_id)
                val hasUserConsentFlag: TextView = activity.findViewById(R.id.x3m_has_user_consent_flag)
                val usPrivacyFlag: TextView = activity.findViewById(R.id.x3m_us_privacy_flag)
                val childDirectedFlag: TextView = activity.findViewById(R.id.x3m_child_directed_flag)
                val cmpIntegrationTitle: View = activity.findViewById(R.id.cmpIntegrationTitle)
                val vendorsListButton: View = activity.findViewById(R.id.vendorsListButton)
                val unsupportedVendors: TextView = activity.findViewById(R.id.unsupportedVendors)
                val notGrantedVendors: TextView = activity.findViewById(R.id.notGrantedVendors)
                return PrivacySettingsActivityBinding(
                    toolbar = toolbar,
                    buttonCopyTcString = buttonCopyTcString,
                    buttonCopyAcString = buttonCopyAcString,
                    tcStringTextView = tcStringTextView,
                    acStringTextView = acStringTextView,
                    consentInformationContainer = consentInformationContainer,
                    gdprAppliesTextView = gdprAppliesTextView,
                    usPrivacyTextView = usPrivacyTextView,
                    hasUserConsentFlagTitle = hasUserConsentFlagTitle,
                    hasUserConsentFlag = hasUserConsentFlag,
                    usPrivacyFlag = usPrivacyFlag,
                    childDirectedFlag = childDirectedFlag,
                    cmpIntegrationTitle = cmpIntegrationTitle,
                    vendorsListButton = vendorsListButton,
                    unsupportedVendors = unsupportedVendors,
                    notGrantedVendors = notGrantedVendors,
                )
            }
        }
    }

    companion object {
        /**
         * The key that launch writes and onCreate reads, so both sides must use this constant.
         */
        const val EXTRA_IS_LOOMIT = "isLoomit"

        /**
         * Logs the isLoomit value, then starts the activity from the given context with that flag
         * as an intent extra.
         */
        fun launch(
            context: Context,
            isLoomit: Boolean,
        ) {
            XMediatorLogger.info(Category.debuggingSuite) {
                "Creating PrivacySettingsActivity... isLoomit: $isLoomit"
            }
            val intent = Intent(context, PrivacySettingsActivity::class.java)
            intent.putExtra(EXTRA_IS_LOOMIT, isLoomit)
            context.startActivity(intent)
        }
    }
}
