/*
 * Builds a full-screen developer settings panel that showIn lays over an activity's content.
 * Construction runs in a fixed order: the root vertical layout gets its background, a toolbar is
 * appended at the top, then a scroll view is added whose single content column is filled with
 * section headers and tappable two-line rows. Every row is built by addTappableRow, and
 * addClickableRow wraps it for actions that don't need the row view. The Xifa row keeps its view
 * so it can rewrite its own subtitle through refreshDescription. Row actions open debugging tools,
 * call the SDK's interstitial and rewarded APIs, copy to the clipboard, or store a fake country
 * code in DeveloperSettingsHelper.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.api.XMediatorAds
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toPx
import kotlinx.coroutines.runBlocking

/**
 * The view is the whole screen, and isLoomit only changes the toolbar's background color.
 */
@SuppressLint("ViewConstructor")
class DeveloperSettingsScreen @JvmOverloads constructor(
    activity: Activity,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    isLoomit: Boolean
) :
    LinearLayout(activity, attrs, defStyleAttr, defStyleRes) {

    /**
     * Children are appended in order, so the toolbar must be added before the scroll view to sit
     * above it in the vertical layout.
     */
    init {
        setupScreenView(context)
        addToolbar(context, isLoomit)
        setupScrollView(activity)
    }

    private fun setupScreenView(context: Context) {
        orientation = VERTICAL
        // Being clickable makes the overlay consume touches, so taps don't fall through to the
        // activity views underneath it.
        isClickable = true
        setBackgroundColor(ContextCompat.getColor(context, R.color.com_weldedor_color_background))
    }

    private fun setupScrollView(activity: Activity) {

        val scrollView = ScrollView(context)
        orientation = VERTICAL
        // Added after the fixed-height toolbar, the match-parent height fills the remaining space
        // below it.
        addView(scrollView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // A ScrollView holds only one direct child, so every header and row goes into this column,
        // which is attached to the scroll view at the end.
        val scrollContentView = LinearLayout(context)
        scrollContentView.orientation = VERTICAL
        // Each of these rows delegates to a helper that launches a network tool. The last two pass
        // the Activity itself rather than the view's context.
        addTitle(scrollContentView, "Network's SDK Tools")
        addClickableRow(
            target = scrollContentView,
            title = "Open Google's AdInspector",
            description = "Launches Google's AdInspector",
            onClick = { DeveloperSettingsHelper.openGoogleAdInspector(context) }
        )
        addClickableRow(
            target = scrollContentView,
            title = "Open Max's Mediation Debugger",
            description = "Launches Mediation Debugger",
            onClick = { DeveloperSettingsHelper.openMaxMediationDebugger(context) }
        )
        addClickableRow(
            target = scrollContentView,
            title = "Open Max's Creative Debugger",
            description = "Launches Creative Debugger",
            onClick = { DeveloperSettingsHelper.openCreativeDebugger(context) }
        )
        addClickableRow(
            target = scrollContentView,
            title = "Open LevelPlay's Test Suite",
            description = "Launches Levelplay's Integration Test Suite",
            onClick = { DeveloperSettingsHelper.openLevelPlayTestSuite(context) }
        )
        addClickableRow(
            target = scrollContentView,
            title = "Open Fairbid Test suite",
            description = "Launches Test suite",
            onClick = { DeveloperSettingsHelper.openFairbidTestSuite(activity) }
        )
        addClickableRow(
            target = scrollContentView,
            title = "Open Yandex Debug Panel",
            description = "Launches Debug Panel",
            onClick = { openYandexDebugPanel(activity) }
        )

        addTitle(scrollContentView, "X3M Tools")
        // The id is read once for the subtitle, where a missing id shows as the text null, and
        // read again on tap; only a non-null id is copied.
        addClickableRow(
            target = scrollContentView,
            title = "Google App Id",
            description = getGoogleAppId(context).toString(),
            onClick = { getGoogleAppId(context)?.let { copyToClipboard(context, it) } }
        )
        addClickableRow(
            target = scrollContentView,
            title = "Dump JNI",
            description = "Logs the content of the JNI table to the console",
            onClick = { dumpJniTables() }
        )


        // The subtitle shows the stored code, or "Not set" when the helper holds null.
        addClickableRow(
            target = scrollContentView,
            title = "Set fake country code",
            description = if (DeveloperSettingsHelper.customCountryCode == null) "Not set" else "Current fake country code (${DeveloperSettingsHelper.customCountryCode})",
            onClick = { showFakeCountryDialog() }
        )


        addTitle(scrollContentView, "X3M Simplified API")
        // The readiness result is both logged and shown as a short toast, so it is visible with or
        // without a log console.
        addClickableRow(
            target = scrollContentView,
            title = "Is ready any Interstitial?",
            description = "Calls XMediatorAds.Interstitial.isReady() SDK API",
            onClick = {
                val isInterstitialReady = XMediatorAds.interstitial.isReady()
                XMediatorLogger.debug(Category.debuggingSuite) { "Is any Interstitial ready: $isInterstitialReady" }
                Toast.makeText(
                    context,
                    "Interstitial is ready: $isInterstitialReady",
                    Toast.LENGTH_SHORT
                ).show()
            }
        )
        addClickableRow(
            target = scrollContentView,
            title = "Show any Interstitial",
            description = "Calls XMediatorAds.Interstitial.show() SDK API",
            onClick = {
                XMediatorAds.interstitial.show(activity)
            }
        )
        addClickableRow(
            target = scrollContentView,
            title = "Is ready any Rewarded?",
            description = "Calls XMediatorAds.Rewarded.isReady() SDK API",
            onClick = {
                val isRewardedReady = XMediatorAds.rewarded.isReady()
                XMediatorLogger.debug(Category.debuggingSuite) { "Is any Rewarded ready: $isRewardedReady" }
                Toast.makeText(
                    context,
                    "Rewarded is ready: $isRewardedReady",
                    Toast.LENGTH_SHORT
                ).show()
            }
        )
        addClickableRow(
            target = scrollContentView,
            title = "Show any Rewarded",
            description = "Calls XMediatorAds.Rewarded.show() SDK API",
            onClick = {
                XMediatorAds.rewarded.show(activity)
            }
        )

        // The Xifa row is only available once the dependency container is ready
        if (DependencyContainer.isInitialized()) {
            // runBlocking holds the building thread until the initial Xifa value is read, so the
            // row is added with its final subtitle.
            runBlocking {
                addTappableRow(
                    target = scrollContentView,
                    title = "Generate new Xifa",
                    description = "Xifa: ${DependencyContainer.xifaProvider.flushAll()}",
                    onClick = { view ->
                        runBlocking {
                            // The click flushes the provider, then reads flushAll again and writes
                            // that value into the tapped row's subtitle.
                            val userAgent = DependencyContainer.xifaProvider
                            userAgent.flush()

                            refreshDescription(
                                rowView = view,
                                newDescription = "Xifa: ${userAgent.flushAll()}"
                            )
                        }
                    }
                )
            }
        }

        // Match-parent layout params are used here, although a scroll view measures its child by
        // content height.
        scrollView.addView(
            scrollContentView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
    }

    fun addToolbar(context: Context, isLoomit: Boolean) {
        // The toolbar height is 48 dp converted with the system display metrics. At density 2.75
        // this gives 132 px, and toInt truncates any fraction.
        val height =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, Resources.getSystem().displayMetrics).toInt()

        val toolbar = LoomitToolbar(context)
        toolbar.setTitle("Developer Settings \uD83D\uDC1B")
        if (isLoomit) {
            toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.com_weldedor_color_loomit_blue
                )
            )
        } else {
            toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.com_weldedor_color_x3m_red
                )
            )
        }
        toolbar.showNavigationAsArrow()
        // The back arrow detaches this screen from the content frame it was added to, which closes
        // the panel.
        toolbar.setNavigationAction { removeFromParent() }

        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, height)
        addView(toolbar, layoutParams)
    }

    /**
     * When the view has no ViewGroup parent, the safe cast yields null and nothing happens.
     */
    private fun removeFromParent() {
        (parent as? ViewGroup)?.removeView(this@DeveloperSettingsScreen)
    }

    fun showFakeCountryDialog() {
        // The field is prefilled with the current fake code so it can be edited or cleared.
        val input = EditText(context).apply {
            hint = "Enter country code, or empty to reset"
            if (DeveloperSettingsHelper.customCountryCode != null) {
                setText(DeveloperSettingsHelper.customCountryCode)
            }
        }
        AlertDialog.Builder(context)
            .setTitle("Set fake country")
            .setView(input)
            .setPositiveButton("Set") { dialog, _ ->
                val inputText = input.text.toString()
                // Blank or whitespace-only input clears the code. Any other text is stored
                // unchanged, spaces included, so " es " stays " es ".
                if (inputText.isNotBlank()) {
                    DeveloperSettingsHelper.setFakeCountryCode(inputText)
                } else {
                    DeveloperSettingsHelper.setFakeCountryCode(null)
                }
                dialog.dismiss()
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .create()
            .show()
    }

    // Invokes the hidden VMDebug API reflectively to log the JNI reference tables
    private fun dumpJniTables() {
        try {
            // Any failure, including a missing class or method or an access error, is caught as
            // Throwable and only logged, so the tap never crashes the screen.
            val vmDebugClass = Class.forName("dalvik.system.VMDebug")
            val dumpReferenceTables = vmDebugClass.getDeclaredMethod("dumpReferenceTables")
            dumpReferenceTables.isAccessible = true
            // The null receiver means the method is called as a static method.
            dumpReferenceTables.invoke(null)
        } catch (t: Throwable) {
            XMediatorLogger.error(Category.debuggingSuite) { "Couldn't dump JNI tables: ${t.message}" }
        }
    }

    /**
     * rowView must be a row from addTappableRow, whose platform two-line layout holds the subtitle
     * under text2.
     */
    private fun refreshDescription(rowView: View, newDescription: String) {
        val description = rowView.findViewById<TextView>(android.R.id.text2)
        description.text = newDescription
    }

    companion object {

        /**
         * Each call adds a new full-screen instance on top of whatever content the activity
         * already shows.
         */
        fun showIn(activity: Activity, isLoomit: Boolean) {
            activity.addContentView(
                DeveloperSettingsScreen(activity, isLoomit = isLoomit),
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
        }
    }
}

/**
 * This adapts a no-argument action to addTappableRow by ignoring the row view it passes.
 */
internal fun addClickableRow(target: LinearLayout, title: String, description: String, onClick: () -> Unit) {
    addTappableRow(
        target,
        title,
        description,
    ) { _ ->
        onClick.invoke()
    }
}

/**
 * Section header with 16 dp horizontal and 8 dp vertical padding, on the custom background color
 * that sets it apart from rows.
 */
private fun addTitle(target: LinearLayout, title: String) {
    val titleView = TextView(target.context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.com_weldedor_color_background_custom))
        setTextColor(ContextCompat.getColor(context, R.color.com_weldedor_color_on_background))
        setPadding(16.toPx(), 8.toPx(), 16.toPx(), 8.toPx())
        text = title
    }

    target.addView(titleView)
}

/**
 * Reads the ad application id from the app's manifest meta-data. Callers handle a null result.
 */
private fun getGoogleAppId(context: Context): String? =
    DependencyContainer.packageManagerService
        .getAppInfoMetaDataFrom(context, "com.google.android.gms.ads.APPLICATION_ID")

// The Yandex adapter is looked up by reflection at runtime.
private fun openYandexDebugPanel(activity: Activity) {
    // The null receiver calls openDebugPanel as a static method, with the activity as its only
    // argument.
    Class.forName("com.drabenex.xmediator.mediation.yandex.utils.UtilsKt")
        .getMethod("openDebugPanel", Context::class.java)
        .invoke(null, activity)
}

internal fun addTappableRow(target: LinearLayout, title: String, description: String, onClick: (View) -> Unit) {
    // The platform two-line list item supplies the text1 and text2 views used for the title and
    // subtitle. Passing a null root leaves its layout params to target.addView.
    val rowView: View = View.inflate(
        target.context,
        android.R.layout.simple_list_item_2,
        null,
    )

    val titleTextView: TextView = rowView.findViewById(android.R.id.text1)

    titleTextView.run {
        text = title
        setTextColor(ContextCompat.getColor(context, R.color.com_weldedor_color_on_background))
    }

    val subtitleTextView: TextView = rowView.findViewById(android.R.id.text2)

    subtitleTextView.run {
        text = description
        setTextColor(ContextCompat.getColor(context, R.color.com_weldedor_color_on_background))
    }

    val outValue = TypedValue()

    rowView.apply {
        // The theme's selectableItemBackground gives the row the standard pressed and ripple
        // feedback.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        setBackgroundResource(outValue.resourceId)
        // The row view itself is passed to the callback so actions like the Xifa row can update
        // its own subtitle.
        setOnClickListener { onClick.invoke(rowView) }
    }

    target.addView(rowView)
}

internal fun copyToClipboard(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The toast names the label 'Copied Text', not the copied value.
    val resultText = "'Copied Text'"
    val clip = ClipData.newPlainText("Copied Text", text)
    clipboard.setPrimaryClip(clip)

    // Android 13 and later show their own clipboard confirmation, so the toast appears only up to
    // API 32 (S_V2).
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
        Toast.makeText(context, "$resultText copied to clipboard", Toast.LENGTH_SHORT).show()
    }
}
