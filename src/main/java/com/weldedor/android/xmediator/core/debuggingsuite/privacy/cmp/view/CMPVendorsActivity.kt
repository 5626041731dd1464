/*
 * Lists network vendors, each with a consent chip. onCreate sets up the toolbar and list, builds
 * the view model and its service from the dependency container, and collects consent state on a
 * main-thread scope. Each emission goes through toRows and is handed to the nested adapter. Rows
 * are grouped in a fixed order: TCF granted, AC granted, TCF not granted, AC not granted, then
 * unavailable. onDestroy clears the view model and cancels the scope.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.cmp.view

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworkConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsentService
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetNetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** Every vendor of the integrated networks with its TCF or AC consent status. */
internal class CMPVendorsActivity : Activity() {

    private lateinit var viewModel: CMPVendorsViewModel
    private lateinit var mainScope: CoroutineScope
    private val adapter = VendorsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.com_weldedor_layout_activity_cmp_vendors)
        actionBar?.hide()

        // Blue when opened from Loomit, red otherwise; a missing flag counts as false.
        val color = ContextCompat.getColor(
            this,
            if (intent.getBooleanExtra(EXTRA_IS_LOOMIT, false)) R.color.com_weldedor_color_loomit_blue else R.color.com_weldedor_color_x3m_red
        )
        window.statusBarColor = color
        findViewById<LoomitToolbar>(R.id.toolbar).apply {
            setBackgroundColor(color)
            setNavigationAction { finish() }
        }
        // The list stays empty until the first consent emission arrives.
        findViewById<ListView>(R.id.networks_consent_list).adapter = adapter

        viewModel = CMPVendorsViewModel(
            GetNetworksConsent(
                NetworksConsentService(
                    debuggingSuiteRepository = DependencyContainer.debuggingSuiteRepository,
                    x3MNetworkRepository = DependencyContainer.x3mNetworkRepository,
                    networksRepository = DependencyContainer.inMemoryNetworkRepository,
                    consentResolver = DependencyContainer.toggledConsentResolver,
                ),
            ),
        )
        // This scope is not tied to the lifecycle, so onDestroy cancels it.
        mainScope = CoroutineScope(CoroutineDispatchers().main)
        mainScope.launch {
            // Each emission replaces every row.
            viewModel.networksConsent.collect { adapter.updateData(it.toRows()) }
        }
    }

    override fun onDestroy() {
        viewModel.onCleared()
        mainScope.cancel()
        super.onDestroy()
    }

    /**
     * NotAvailable gives no rows, so the list is empty. Success joins the five groups in this
     * order, and each group keeps the order of its source list. A network that appears in two
     * lists shows up twice.
     */
    private fun NetworksConsent.toRows(): List<VendorRow> = when (this) {
        NetworksConsent.NotAvailable -> emptyList()
        is NetworksConsent.Success ->
            tcfGrantedNetworks.map { VendorRow(it, R.string.com_weldedor_string_tcf_granted, Chip.GREEN) } +
                acGrantedNetworks.map { VendorRow(it, R.string.com_weldedor_string_ac_granted, Chip.GREEN) } +
                tcfNotGrantedNetworks.map { VendorRow(it, R.string.com_weldedor_string_tcf_not_granted, Chip.RED) } +
                acNotGrantedNetworks.map { VendorRow(it, R.string.com_weldedor_string_ac_not_granted, Chip.RED) } +
                unavailableNetworks.map {
                    // An unavailable network with a vendor id is labeled TCF unavailable, and one
                    // without is labeled unsupported; both get a gray chip.
                    if (it.vendorId != null) {
                        VendorRow(it, R.string.com_weldedor_string_tcf_unavailable, Chip.GRAY)
                    } else {
                        VendorRow(it, R.string.com_weldedor_string_unsupported, Chip.GRAY)
                    }
                }
    }

    /**
     * Pairs a text style with a matching background, so a chip's text and fill change together.
     */
    private enum class Chip(@StyleRes val style: Int, @DrawableRes val background: Int) {
        GREEN(R.style.DebuggingSuiteTheme_Text_Chip_Green, R.drawable.com_weldedor_drawable_chip_background_green),
        RED(R.style.DebuggingSuiteTheme_Text_Chip_Red, R.drawable.com_weldedor_drawable_chip_background_red),
        GRAY(R.style.DebuggingSuiteTheme_Text_Chip_Gray, R.drawable.com_weldedor_drawable_chip_background_gray),
    }

    /**
     * status is a string resource id, resolved when the row is bound.
     */
    private class VendorRow(val network: NetworkConsent, @StringRes val status: Int, val chip: Chip)

    /**
     * There is only one view type, so every recycled view comes from the vendor layout.
     */
    private class VendorsAdapter : BaseAdapter() {
        private val rows = ArrayList<VendorRow>()

        override fun getCount() = rows.size

        override fun getItem(position: Int) = rows[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Reuses convertView when it is given; every field below is set again because the view
            // may still hold another row's values.
            val view = convertView ?: LayoutInflater.from(parent.context)
                .inflate(R.layout.com_weldedor_list_item_cmp_vendor, parent, false)
            val row = getItem(position)
            view.findViewById<TextView>(R.id.networkName).text = row.network.name
            view.findViewById<TextView>(R.id.vendorId).apply {
                // The vendor id is formatted into a string resource; with no vendor id the text is
                // null.
                text = row.network.vendorId?.let { context.getString(R.string.com_weldedor_string_vendor_id, it) }
                // GONE rather than INVISIBLE, so the vendor id line takes no space when there is
                // no id.
                visibility = if (row.network.vendorId != null) View.VISIBLE else View.GONE
            }
            view.findViewById<TextView>(R.id.statusChip).apply {
                setText(row.status)
                setTextAppearance(row.chip.style)
                setBackgroundResource(row.chip.background)
            }
            return view
        }

        /**
         * Copies the rows instead of keeping the list passed in; notifyDataSetChanged makes the
         * list rebind.
         */
        fun updateData(newRows: List<VendorRow>) {
            rows.clear()
            rows += newRows
            notifyDataSetChanged()
        }
    }

    companion object {
        private const val EXTRA_IS_LOOMIT = "isLoomit"

        /**
         * Takes an Activity and starts the screen from it, with the Loomit flag under the key
         * onCreate reads.
         */
        fun launch(activity: Activity, isLoomit: Boolean) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating CMPVendorsActivity... isLoomit: $isLoomit" }
            activity.startActivity(
                Intent(activity, CMPVendorsActivity::class.java).putExtra(EXTRA_IS_LOOMIT, isLoomit)
            )
        }
    }
}
