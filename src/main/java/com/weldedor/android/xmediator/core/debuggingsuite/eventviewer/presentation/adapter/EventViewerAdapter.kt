/*
 * ListView adapter over the event viewer rows. updateData() replaces the whole list and notifies
 * the view. getView() binds each row, passing it the shared refresh ticker and a click handler
 * that opens that event's detail.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.ViewerEventUI
import kotlinx.coroutines.Job

internal class EventViewerAdapter(
    private val refreshTicker: (() -> Unit) -> Job,
    private val openEventDetail: (ViewerEventUI) -> Unit,
) : BaseAdapter() {

    private val items = ArrayList<ViewerEventUI>()

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    /**
     * Derived from the placement id's hash, so rows of the same placement share an id.
     */
    override fun getItemId(position: Int) = items[position].placementId.hashCode().toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused only when it is a ViewerEventView; the inflated layout's root
        // must be one, or the cast throws.
        val view = convertView as? ViewerEventView
            ?: LayoutInflater.from(parent.context)
                .inflate(R.layout.com_weldedor_list_item_ad_event, parent, false) as ViewerEventView
        val event = getItem(position)
        view.show(event, refreshTicker)
        view.setOnClickListener { openEventDetail(event) }
        return view
    }

    fun updateData(events: List<ViewerEventUI>) {
        items.clear()
        items += events
        notifyDataSetChanged()
    }
}
