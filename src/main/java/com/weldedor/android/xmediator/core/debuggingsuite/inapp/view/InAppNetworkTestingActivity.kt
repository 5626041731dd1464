/*
 * Shows the testable networks on a portrait screen and lets the user start a test on one network,
 * or stop the current test, after a confirmation dialog. onCreate builds the view model: a working
 * one when DependencyContainer is initialized, otherwise the not-initialized one. It then wires
 * the adapter into the ListView and collects two flows on the main thread. The network flow
 * refills the list and records which row is selected, and the navigation flow can close the
 * screen. onDestroy detaches the click listener, clears the view model and cancels the coroutine
 * scope.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ListView
import androidx.core.content.ContextCompat
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.ClearSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetTestableNetworks
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.SaveSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.InAppNetworkTestingContract
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.InAppNetworkTestingViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.Navigation
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.NotInitializedInAppNetworkTestingViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.adapter.NetworkItemView
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.adapter.NetworksListAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class InAppNetworkTestingActivity : Activity() {
    companion object {
        fun launch(context: Context) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating InAppNetworkTestingActivity..." }
            context.startActivity(Intent(context, InAppNetworkTestingActivity::class.java))
        }
    }

    private lateinit var viewModel: InAppNetworkTestingContract
    private lateinit var mainScope: CoroutineScope

    private lateinit var adapter: NetworksListAdapter
    /**
     * Index of the selected network in the last list received, or -1 when none is selected. It
     * decides whether a tap offers to stop or to start a test.
     */
    private var selectedPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        window.statusBarColor = ContextCompat.getColor(this, R.color.com_weldedor_color_x3m_red)
        setContentView(R.layout.com_weldedor_layout_activity_in_app_network_testing)

        actionBar?.hide()

        // setUpViewModel must run first, since it creates mainScope and adapter, which
        // setUpListView and the collectors below read. Reading those lateinit fields before that
        // would throw.
        setUpViewModel()
        setUpListView()

        mainScope.launch {
            viewModel.networks.collect { networks ->
                selectedPosition = networks.indexOfFirst { to -> to.isSelected }
                adapter.submitList(networks)
            }
        }

        mainScope.launch {
            viewModel.navigation.collect {
                when (it) {
                    is Navigation.Exit -> finish()
                }
            }
        }
    }

    override fun onDestroy() {
        // Clearing the listener drops the adapter's lambda that refers back to this activity.
        adapter.onItemClickListener = null
        viewModel.onCleared()
        // Cancelling the scope ends both collectors started in onCreate.
        mainScope.cancel()
        super.onDestroy()
    }

    private fun setUpViewModel() {
        mainScope = CoroutineScope(Dispatchers.Main)

        // When the container is not initialized, none of its dependencies are read and the
        // not-initialized view model is used instead.
        val initialized = DependencyContainer.isInitialized()
        viewModel = if (initialized) {
            val networks = GetTestableNetworks(
                DependencyContainer.debuggingSuiteRepository,
                DependencyContainer.networkStatusService
            )

            InAppNetworkTestingViewModel(
                networks,
                DependencyContainer.getSelectedNetwork,
                SaveSelectedNetwork(DependencyContainer.selectedNetworkRepository),
                ClearSelectedNetwork(DependencyContainer.selectedNetworkRepository)
            )
        } else {
            NotInitializedInAppNetworkTestingViewModel()
        }

        adapter = NetworksListAdapter()
        // Each tap goes through onItemSelected, which compares the position with selectedPosition.
        adapter.onItemClickListener = { position ->
            onItemSelected(position)
        }
    }

    private fun onItemSelected(position: Int) {
        // While selectedPosition is -1, no position matches, so every tap opens the start dialog.
        if (position == selectedPosition) {
            showStopConfirmDialog()
        } else {
            showStartConfirmDialog(position)
        }
    }

    private fun setUpListView() {
        findViewById<ListView>(R.id.networksList).apply {
            adapter = this@InAppNetworkTestingActivity.adapter
            // Lets each row release its image when the ListView recycles it.
            setRecyclerListener { view -> (view as NetworkItemView).onViewRecycled() }
        }

        // The toolbar's navigation action closes the screen, as Navigation.Exit does.
        findViewById<LoomitToolbar>(R.id.toolbar).setNavigationAction {
            finish()
        }
    }

    private fun showStopConfirmDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.com_weldedor_string_in_app_testing_dialog_title)
            .setMessage(R.string.com_weldedor_string_in_app_testing_dialog_stop_message)
            .setPositiveButton(R.string.com_weldedor_string_in_app_testing_dialog_stop_test) { _, _ -> viewModel.stopTest() }
            .setNegativeButton(R.string.com_weldedor_string_cancel) { _, _ -> }
            .show()
    }

    private fun showStartConfirmDialog(position: Int) {
        AlertDialog.Builder(this)
            .setTitle(R.string.com_weldedor_string_in_app_testing_dialog_title)
            .setMessage(R.string.com_weldedor_string_in_app_testing_dialog_start_message)
            .setPositiveButton(R.string.com_weldedor_string_in_app_testing_dialog_start_test) { _, _ -> viewModel.onNetworkSelected(position) }
            .setNegativeButton(R.string.com_weldedor_string_cancel) { _, _ -> }
            .show()
    }
}
