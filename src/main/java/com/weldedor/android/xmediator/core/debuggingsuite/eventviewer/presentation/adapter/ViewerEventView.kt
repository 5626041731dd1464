/*
 * Binds one ViewerEventUI to a row and keeps its time label current. show() copies the icon,
 * placement id, status chip styling, mediation and network names and their visibility. It then
 * renders the age once and starts a ticker job through the given refreshTicker that re-renders it.
 * The previous job is cancelled first, so a recycled row stops updating the event it showed
 * before, and onViewRecycled() cancels the job outright.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.ViewerEventUI
import kotlinx.coroutines.Job

/** A row of the event viewer: the latest event of a placement, with its age refreshed on every tick. */
internal class ViewerEventView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyle, defStyleRes) {

    private var tickerJob: Job? = null

    init {
        orientation = VERTICAL
        inflate(context, R.layout.com_weldedor_layout_list_item_viewer_event, this)
    }

    /**
     * Each getter calls findViewById on every access. This works because init inflates the layout
     * into this view before any of them can be read.
     */
    private val adTypeIcon: ImageView get() = findViewById(R.id.image)
    private val placementId: TextView get() = findViewById(R.id.placementId)
    private val date: TextView get() = findViewById(R.id.date)
    private val statusChip: TextView get() = findViewById(R.id.statusChip)
    private val mediationName: TextView get() = findViewById(R.id.mediationName)
    private val adNetwork: TextView get() = findViewById(R.id.adNetwork)

    fun show(event: ViewerEventUI, refreshTicker: (() -> Unit) -> Job) {
        adTypeIcon.setImageResource(event.drawableResId)
        placementId.text = event.placementId
        placementId.maxLines = event.placementIdMaxLines
        statusChip.setText(event.nameResourceId)
        statusChip.setTextAppearance(event.style)
        statusChip.setBackgroundResource(event.chipBackground)
        mediationName.text = event.mediationName
        mediationName.visibility = event.mediationNameVisibility
        adNetwork.text = event.adNetworkName
        adNetwork.visibility = event.adNetworkNameVisibility

        tickerJob?.cancel()
        date.text = timeAgo(event.timestamp)
        tickerJob = refreshTicker { date.text = timeAgo(event.timestamp) }
    }

    fun onViewRecycled() {
        tickerJob?.cancel()
        tickerJob = null
    }

    private fun timeAgo(timestamp: Long): String {
        // Whole seconds since the timestamp, truncated. A timestamp in the future gives a negative
        // count and lands in the few-seconds branch.
        val seconds = ((System.currentTimeMillis() - timestamp) / 1000).toInt()
        return when {
            seconds < FEW_SECONDS -> resources.getString(R.string.com_weldedor_string_time_few_seconds_ago)
            seconds < 60 -> resources.getQuantityString(R.plurals.com_weldedor_string_time_plural_seconds_ago, seconds, seconds)
            // Minutes and hours truncate too: 125 seconds gives 2 minutes and 7300 seconds gives 2
            // hours, and there is no unit larger than hours.
            seconds < 3600 -> (seconds / 60).let {
                resources.getQuantityString(R.plurals.com_weldedor_string_time_plural_minutes_ago, it, it)
            }
            else -> (seconds / 3600).let {
                resources.getQuantityString(R.plurals.com_weldedor_string_time_plural_hours_ago, it, it)
            }
        }
    }

    private companion object {
        /**
         * Below this many seconds, the label shows a fixed few-seconds-ago text instead of a
         * count.
         */
        const val FEW_SECONDS = 10
    }
}
