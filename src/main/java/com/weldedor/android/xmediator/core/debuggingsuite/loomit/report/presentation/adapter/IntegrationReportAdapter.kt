/*
 * Shows network entries as rows in a RecyclerView for the integration report. Callers push a new
 * list through updateData, which replaces the adapter's copy and redraws every row. Each inflated
 * row gets a ViewHolder that looks up its child views once, and onBindViewHolder fills them from
 * the item at that position. Rows missing an adapter show a warning text and an error icon; other
 * rows show version texts and a checked icon.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.NetworkInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.RemoteImageView
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.setNetworkImageUrl

class IntegrationReportAdapter : RecyclerView.Adapter<IntegrationReportAdapter.ViewHolder>() {

    /**
     * Adapter-owned copy of the entries; only updateData changes it, so later edits to the
     * caller's list do not reach the rows.
     */
    private val items = ArrayList<NetworkInfoUI>()

    companion object {
        // Log text ending with the list size; for example, three items give "updateData: 3".
        fun describeUpdate(updatedAdapters: List<NetworkInfoUI>): String {
            return "IntegrationReportAdapter - updateData: ${updatedAdapters.size}"
        }
    }

    /**
     * Replaces the whole list and requests a full redraw rather than per-item changes, which is
     * what the lint suppression permits. Clearing before adding leaves no old entries behind.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateData(updatedAdapters: List<NetworkInfoUI>) {
        XMediatorLogger.info(Category.debuggingSuite) { describeUpdate(updatedAdapters) }
        items.clear()
        items.addAll(updatedAdapters)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.com_weldedor_integration_report_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Uses the data-class hash of the item, so entries with equal fields get equal ids.
     */
    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.name.text = item.name

        // Holders are reused, so each branch sets the visibility of every view it relies on. A
        // missing adapter hides both version texts and shows the warning text with the error icon.
        if (item.missingAdapter) {
            holder.adapterVersion.visibility = View.GONE
            holder.sdkVersion.visibility = View.GONE
            holder.missingAdapter.visibility = View.VISIBLE
            holder.missingAdapter.setTextColor(
                ContextCompat.getColor(holder.itemView.context, R.color.missing_adapter_text_color)
            )
            holder.statusIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    R.drawable.com_weldedor_drawable_error_24
                )
            )
            holder.statusIcon.visibility = View.VISIBLE
        } else {
            holder.missingAdapter.visibility = View.GONE
            holder.adapterVersion.visibility = View.VISIBLE
            holder.adapterVersion.text = item.adapterVersion
            // A null or empty SDK version hides its view and clears the text, so a reused holder
            // does not keep the previous row's version.
            if (item.sdkVersion.isNullOrEmpty()) {
                holder.sdkVersion.visibility = View.GONE
                holder.sdkVersion.text = ""
            } else {
                holder.sdkVersion.visibility = View.VISIBLE
                holder.sdkVersion.text = item.sdkVersion
            }
            holder.statusIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    holder.itemView.context,
                    R.drawable.com_weldedor_drawable_checked_24
                )
            )
            holder.statusIcon.visibility = View.VISIBLE
        }
        // Runs in both branches, so every row requests its network image.
        holder.image.setNetworkImageUrl(item.imageUrl)
    }

    /**
     * Resolves the child views once per inflated row. Each ID must exist in the item layout,
     * because a null from findViewById fails when it is assigned to these non-null properties.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: RemoteImageView = view.findViewById(R.id.image)
        val name: TextView = view.findViewById(R.id.tvNetworkName)
        val sdkVersion: TextView = view.findViewById(R.id.tvSdkVersion)
        val adapterVersion: TextView = view.findViewById(R.id.tvAdapterVersion)
        val missingAdapter: TextView = view.findViewById(R.id.tvMissingAdapter)
        val statusIcon: ImageView = view.findViewById(R.id.statusIcon)
    }
}
