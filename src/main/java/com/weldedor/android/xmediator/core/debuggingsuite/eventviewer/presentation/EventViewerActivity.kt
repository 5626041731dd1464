/*
 * Shows a live list of the latest events in a portrait screen and opens a detail screen for the
 * tapped event's placement. setupFields builds the view model, two main-thread coroutine scopes,
 * app visibility tracking and the adapter, and bindViews then attaches that adapter to the list.
 * The view model's latestEvents flow feeds the adapter on mainScope. Row refreshes run on
 * tickerScope from a 500 ms ticker that is created on each Foreground and whose collectors are
 * cancelled on Background. onDestroy clears the view model and cancels both scopes.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.core.content.ContextCompat
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingService
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.GetLatestEvents
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.infrastructure.repository.InMemoryEventViewerRepository
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter.EventViewerAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter.ViewerEventView
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventViewerDetailActivity
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.ViewerEventMapper
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.utils.tickerFlow
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class EventViewerActivity : Activity() {

    private lateinit var viewModel: EventViewerViewModel
    private lateinit var mainScope: CoroutineScope
    /**
     * Kept apart from mainScope so going to the background can stop ticker work without stopping
     * list updates.
     */
    private lateinit var tickerScope: CoroutineScope
    private lateinit var adapter: EventViewerAdapter
    private lateinit var binding: EventViewerActivityBinding
    private lateinit var appVisibilityState: AppVisibilityState
    /**
     * Null until the first Foreground state; a ticker action started before then finishes at once
     * because the safe call skips collect.
     */
    private var tickerFlow: Flow<Unit>? = null

    private var isLoomit = false

    // Runs viewAction on every tick of the current ticker flow, if one is set.
    private fun startTickerAction(viewAction: () -> Unit) =
        tickerScope.launch {
            // Each collector keeps the flow it captured at launch and runs until tickerScope's
            // children are cancelled.
            tickerFlow?.collect { viewAction.invoke() }
        }

    private fun openEventDetail(event: ViewerEventUI) =
        EventViewerDetailActivity.launch(this, event.placementId, isLoomit)

    private fun closeActivity() = finish()

    /**
     * Safe cast, so rows that are not ViewerEventView are ignored when the ListView recycles them.
     */
    private fun recycleEventView(view: View) {
        val ev = view as? ViewerEventView
        ev?.onViewRecycled()
    }

    private fun bindViews() {
        binding = EventViewerActivityBinding.bind(this)
        binding.toolbar.setNavigationAction { closeActivity() }

        // The same flag picks one color for both the status bar and the toolbar: blue when true,
        // red otherwise.
        if (isLoomit) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.com_weldedor_color_loomit_blue)
            binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.com_weldedor_color_loomit_blue))
        } else {
            window.statusBarColor = ContextCompat.getColor(this, R.color.com_weldedor_color_x3m_red)
            binding.toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.com_weldedor_color_x3m_red))
        }

        with(binding.eventsList) {
            // The qualified this is needed because inside with(ListView) a plain adapter would
            // refer to the list's own property.
            adapter = this@EventViewerActivity.adapter
            setRecyclerListener { view -> recycleEventView(view) }
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Read before bindViews, which branches on it; a missing extra counts as false.
        isLoomit = intent.getBooleanExtra(EXTRA_IS_LOOMIT, false)
        setContentView(R.layout.com_weldedor_layout_activity_event_viewer)
        actionBar?.hide()

        // Order matters: setupFields creates the lateinit adapter that bindViews hands to the
        // list, so swapping them would throw on access.
        setupFields()
        bindViews()

        // Runs on the main dispatcher, so the adapter is updated on the UI thread until mainScope
        // is cancelled in onDestroy.
        mainScope.launch {
            viewModel.latestEvents.collect { latestEvents: List<ViewerEventUI> ->
                adapter.updateData(latestEvents)
            }
        }
    }

    override fun onDestroy() {
        // The view model is cleared before the scopes are cancelled.
        viewModel.onCleared()
        mainScope.cancel()
        tickerScope.cancel()
        super.onDestroy()
    }

    private fun setupFields() {
        viewModel = EventViewerViewModel(
            getLatestEvents = GetLatestEvents(
                DependencyContainer.eventViewerRepository as InMemoryEventViewerRepository
            ),
            eventMapper = ViewerEventMapper(
                DependencyContainer.storedConfigRepository as MediationNetworkMappingService
            )
        )
        // Each scope gets its own Job, so cancelling one leaves the other running.
        mainScope = CoroutineScope(CoroutineDispatchers().main)
        tickerScope = CoroutineScope(CoroutineDispatchers().main)
        appVisibilityState = AppVisibilityState()
        mainScope.launch {
            appVisibilityState.visibilityFlow.collect { state ->
                when (state) {
                    AppVisibility.Foreground -> {
                        // A fresh 500 ms ticker on every return to the foreground;
                        // notifyDataSetChanged makes the ListView rebind its visible rows.
                        tickerFlow = tickerFlow(500.milliseconds)
                        adapter.notifyDataSetChanged()
                    }

                    AppVisibility.Background -> {
                        // cancelChildren stops running ticker collectors but keeps tickerScope
                        // active, so later launches still work; cancel would leave the scope
                        // unusable.
                        tickerScope.coroutineContext.cancelChildren()
                    }
                }
            }
        }

        adapter = EventViewerAdapter(
            refreshTicker = ::startTickerAction,
            openEventDetail = ::openEventDetail
        )
    }

    companion object {
        private fun logMessage(isLoomit: Boolean) = "Creating EventViewerActivity... isLoomit: $isLoomit"

        const val EXTRA_IS_LOOMIT = "isLoomit"

        /**
         * Logs the flag, then starts this activity with it as an extra; context must be able to
         * start activities.
         */
        fun launch(context: Context, isLoomit: Boolean) {
            XMediatorLogger.info(Category.debuggingSuite) { logMessage(isLoomit) }
            Intent(context, EventViewerActivity::class.java).run {
                putExtra(EXTRA_IS_LOOMIT, isLoomit)
                context.startActivity(this)
            }
        }
    }

    /**
     * The private constructor leaves bind as the only way to create it, and bind must run after
     * setContentView so that both views exist.
     */
    class EventViewerActivityBinding private constructor(
        val toolbar: LoomitToolbar,
        val eventsList: ListView
    ) {
        companion object {
            fun bind(activity: EventViewerActivity) =
                EventViewerActivityBinding(
                    toolbar = activity.findViewById(R.id.toolbar),
                    eventsList = activity.findViewById(R.id.eventsList)
                )
        }
    }
}
