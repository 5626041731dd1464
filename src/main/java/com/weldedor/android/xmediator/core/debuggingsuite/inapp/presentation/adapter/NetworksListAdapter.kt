/*
 * Backs a ListView with its own copy of NetworkUI items and reuses NetworkItemView rows. Row taps
 * are reported as positions through onItemClickListener, and submitList replaces the whole list
 * and asks the list to redraw.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.NetworkUI

internal class NetworksListAdapter : BaseAdapter() {

    private val items = ArrayList<NetworkUI>()

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    /**
     * The id is the name's hash, so two items with equal names share an id.
     */
    override fun getItemId(position: Int) = items[position].name.hashCode().toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = if (convertView == null) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.com_weldedor_list_item_in_app_network, parent, false) as NetworkItemView
        } else {
            convertView as NetworkItemView
        }
        view.show(getItem(position))
        // The listener is set again on each bind, so a reused row reports the position it shows
        // now, not the one it first showed.
        view.setOnClickListener { v ->
            dispatchItemClick(position, v)
        }
        return view
    }

    var onItemClickListener: ((Int) -> Unit)? = null

    fun submitList(list: List<NetworkUI>) {
        // Copying into the owned list means later changes to the caller's list are not shown until
        // the next submitList.
        items.clear()
        items += list
        notifyDataSetChanged()
    }

    private fun dispatchItemClick(position: Int, v: View) {
        onItemClickListener?.let { listener ->
            listener(position)
        }
    }
}
