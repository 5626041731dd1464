/*
 * Feeds a ListView from a flat list that mixes header rows and history rows, and updateData
 * replaces the whole list. getItemViewType gives each kind its own view type, so the recycled view
 * that reaches getView always comes from that kind's layout, and getView inflates only when there
 * is none to reuse. Binding sets every field on each call, because a reused view still holds the
 * values of the row it showed before. History rows also rebuild their nested instance views on
 * every bind.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.RemoteImageView
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.setNetworkImageUrlByName
import java.text.DateFormat
import java.util.Date

/** The rows of the event detail screen: a header per ad lifecycle, then its events with their waterfall instances. */
internal class EventDetailAdapter : BaseAdapter() {

    /**
     * Private and changed only by updateData, so it always matches what the ListView was last told
     * about.
     */
    private val items = ArrayList<EventDetailUI>()

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    /**
     * Must equal the number of distinct values getItemViewType returns (0 and 1); ListView keeps
     * one recycle bin per type, so a mismatch breaks reuse.
     */
    override fun getViewTypeCount() = 2

    /**
     * Headers are type 0 and every other row is type 1; for any row, this must agree with the
     * branch getView takes.
     */
    override fun getItemViewType(position: Int) = if (items[position] is EventDetailHeaderUI) 0 else 1

    /**
     * The when needs no else because EventDetailUI is sealed, so a new row kind fails to compile
     * until it gets a branch here. convertView can be reused as is because its view type matches
     * this row's kind.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        when (val item = getItem(position)) {
            is EventDetailHeaderUI -> (convertView ?: inflate(parent, R.layout.com_weldedor_layout_list_item_detail_header_view))
                .also { bindHeader(it, item) }
            is EventDetailHistoryUI -> (convertView ?: inflate(parent, R.layout.com_weldedor_layout_list_item_viewer_event_detail))
                .also { bindHistory(it, item) }
        }

    /**
     * Clears and then copies instead of keeping the caller's list, so later changes to that list
     * don't reach the adapter until the next call; notifyDataSetChanged makes the ListView rebind
     * its rows.
     */
    fun updateData(details: List<EventDetailUI>) {
        items.clear()
        items += details
        notifyDataSetChanged()
    }

    /**
     * attachToRoot is false because the ListView adds the row itself; passing parent still lets
     * the layout params be resolved.
     */
    private fun inflate(parent: ViewGroup, layout: Int): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)

    private fun bindHeader(view: View, header: EventDetailHeaderUI) {
        view.findViewById<ImageView>(R.id.image).setImageResource(header.adTypeIcon)
        view.findViewById<TextView>(R.id.placementId).text = header.placementId
        // time is in milliseconds; it is shown as a medium-length time of day in the default
        // locale, without the date.
        view.findViewById<TextView>(R.id.date).text = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(Date(header.time))
        // Shows the uuid when there is one and the lifecycle id otherwise; if both are null the
        // field is empty.
        view.findViewById<TextView>(R.id.description).text = header.uuid ?: header.lifecycleId
        view.findViewById<TextView>(R.id.statusChip).apply {
            setText(header.chipText)
            // Text style and background both come from the row, so the chip's look follows its
            // status.
            setTextAppearance(header.chipStyle)
            setBackgroundResource(header.chipBackground)
        }
        view.findViewById<TextView>(R.id.mediationName).apply {
            text = header.mediationName
            visibility = header.mediationNameVisibility
        }
        view.findViewById<TextView>(R.id.adNetwork).apply {
            text = header.adNetwork
            visibility = header.adNetworkVisibility
        }
    }

    private fun bindHistory(view: View, history: EventDetailHistoryUI) {
        view.findViewById<View>(R.id.topDivider).visibility = history.topSpaceVisibility
        view.findViewById<View>(R.id.container).setBackgroundResource(history.backgroundItem)
        view.findViewById<TextView>(R.id.eventNumber).text = history.line.toString()
        view.findViewById<TextView>(R.id.eventName).text = history.status
        // INVISIBLE rather than GONE keeps the dashed line's space, so rows stay aligned whether
        // or not it is drawn.
        view.findViewById<View>(R.id.dashedLine).visibility = if (history.showLine) View.VISIBLE else View.INVISIBLE
        view.findViewById<View>(R.id.bottomDivider).visibility = history.bottomIconVisibility

        val instancesContainer = view.findViewById<LinearLayout>(R.id.instancesContainer)
        // Clears the container first because a recycled view still holds its previous row's
        // instance views, which would otherwise pile up.
        instancesContainer.removeAllViews()
        // Inflates one view per instance on every bind; an empty list leaves the container empty.
        history.instances.forEach { instance ->
            val instanceView = LayoutInflater.from(view.context)
                .inflate(R.layout.com_weldedor_layout_viewer_event_instance_view, instancesContainer, false)
            instanceView.findViewById<RemoteImageView>(R.id.image).setNetworkImageUrlByName(instance.imageName)
            instanceView.findViewById<TextView>(R.id.mediationName).apply {
                text = instance.mediationName
                visibility = instance.mediationNameVisibility
            }
            instanceView.findViewById<TextView>(R.id.networkName).apply {
                text = instance.adNetworkName
                visibility = instance.adNetworkNameVisibility
            }
            instanceView.findViewById<TextView>(R.id.statusChip).apply {
                text = instance.statusText
                // statusColor is a color resource id, resolved against the view's context.
                setTextColor(ContextCompat.getColor(context, instance.statusColor))
            }
            instanceView.findViewById<TextView>(R.id.latency).text = instance.latencyText
            instanceView.findViewById<TextView>(R.id.ecpm).text = instance.ecpm
            instancesContainer.addView(instanceView)
        }
    }
}
