/*
 * Shows the event history of one placement id read from the launch intent. onCreate sets up the
 * toolbar and list, builds the view model, then starts two coroutines on a main-thread scope. One
 * pushes each emitted events state into the adapter, and the other opens a share sheet for each
 * share request. onDestroy clears the view model and cancels the scope, which stops both
 * collectors. launch writes the two extras that onCreate reads.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ListView
import androidx.core.content.ContextCompat
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.GetPlacementDetails
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.utils.addShareButton
import com.weldedor.android.xmediator.core.debuggingsuite.utils.share
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** The history of one placement: its ad lifecycles, their events and waterfall instances. */
internal class EventViewerDetailActivity : Activity() {

    private lateinit var viewModel: EventViewerDetailViewModel
    private lateinit var mainScope: CoroutineScope
    private val adapter = EventDetailAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the screen to portrait.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.com_weldedor_layout_activity_event_viewer_detail)
        actionBar?.hide()

        // A missing extra becomes an empty string, which is still used as the placement id and the
        // toolbar title.
        val placementId = intent.getStringExtra(EXTRA_PLACEMENT_ID).orEmpty()
        // The toolbar and status bar share one color: blue when opened from Loomit, red otherwise;
        // a missing flag counts as false.
        val color = ContextCompat.getColor(
            this,
            if (intent.getBooleanExtra(EXTRA_IS_LOOMIT, false)) R.color.com_weldedor_color_loomit_blue else R.color.com_weldedor_color_x3m_red
        )
        window.statusBarColor = color
        findViewById<LoomitToolbar>(R.id.toolbar).apply {
            setBackgroundColor(color)
            setTitle(placementId)
            setNavigationAction { finish() }
            // The click lambda reads viewModel only when tapped, and viewModel is assigned further
            // down in onCreate, before any tap can be handled.
            buttons { addShareButton { viewModel.onShareClicked() } }
        }
        // The list is attached while the adapter is still empty; rows appear with the first events
        // emission.
        findViewById<ListView>(R.id.eventsList).adapter = adapter

        viewModel = EventViewerDetailViewModel(
            placementId = placementId,
            getPlacementDetails = GetPlacementDetails(DependencyContainer.eventViewerRepository),
            viewerEventMapper = ViewerEventMapper(DependencyContainer.storedConfigRepository),
        )
        // This scope is not tied to the activity lifecycle, so onDestroy must cancel it.
        mainScope = CoroutineScope(CoroutineDispatchers().main)
        mainScope.launch {
            // Each emission replaces every row in the list.
            viewModel.events.collect { adapter.updateData(it.detailEvents) }
        }
        mainScope.launch {
            // The shared text is the emitted value's toString.
            viewModel.shareInfo.collect { share("Event details", it.toString()) }
        }
    }

    override fun onDestroy() {
        viewModel.onCleared()
        // Cancelling the scope stops both collectors started in onCreate.
        mainScope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_PLACEMENT_ID = "placementId"
        private const val EXTRA_IS_LOOMIT = "isLoomit"

        /**
         * Writes the placement id and the Loomit flag under the same keys onCreate reads, then
         * starts the activity from the given context.
         */
        fun launch(context: Context, placementId: String, isLoomit: Boolean) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating EventViewerDetailActivity... placementId: $placementId" }
            Intent(context, EventViewerDetailActivity::class.java).run {
                putExtra(EXTRA_PLACEMENT_ID, placementId)
                putExtra(EXTRA_IS_LOOMIT, isLoomit)
                context.startActivity(this)
            }
        }
    }
}
