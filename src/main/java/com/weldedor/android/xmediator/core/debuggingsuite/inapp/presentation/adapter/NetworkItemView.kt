/*
 * A horizontal list row that inflates its child layout into itself and keeps the child views in a
 * holder stored as the view's tag, so show() can bind a NetworkUI without repeated lookups. The
 * adapter calls show() on each bind. The list calls onViewRecycled() when it recycles the row, and
 * that call is passed on to the image.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.NetworkUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.RemoteImageView
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.setNetworkImageUrlByName

internal class NetworkItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyle, defStyleRes) {

    init {
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        inflate(context, R.layout.com_weldedor_in_app_network_testing_list_item, this)

        // The holder must be built after inflate, because its fields look up children that exist
        // only once the layout is attached. The viewHolder getter casts the tag back, so setting
        // tag elsewhere would break every later call.
        tag = NetworkViewHolder(this)
    }

    private val viewHolder
        get() = tag as NetworkViewHolder

    fun onViewRecycled() {
        viewHolder.image.onViewRecycled()
    }

    fun show(network: NetworkUI) {
        with(viewHolder) {
            name.text = network.name
            // Unselected networks get GONE, so the label takes no space in the row.
            isActive.visibility = if (network.isSelected) View.VISIBLE else View.GONE
            image.setNetworkImageUrlByName(network.name)
        }
    }

    class NetworkViewHolder(val root: NetworkItemView) {
        val image = root.findViewById<View>(R.id.image)!! as RemoteImageView
        val name = root.findViewById<View>(R.id.name)!! as TextView
        val isActive = root.findViewById<View>(R.id.labelActive)!!
    }
}
