/*
 * Shows a list of A/B tests in a RecyclerView, where each row is a collapsible header that reveals
 * the test's groups when expanded. updateData replaces the whole list and redraws it.
 * onBindViewHolder gives each holder a callback that redraws only its own row. A header tap flips
 * the expanded flag on the shared ABTestUI object and then calls that callback, so the rebind
 * reads the new state. Group taps go to onGroupClickListener along with the test id, and the
 * adapter never changes the selection itself.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABGroupUI
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABTestUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite

class ABTestAdapter : RecyclerView.Adapter<ABTestAdapter.ABTestViewHolder>() {
    /**
     * The adapter keeps its own list of references, but the ABTestUI objects are shared with the
     * caller, so toggling expanded changes the caller's objects too.
     */
    private val abTests: MutableList<ABTestUI> = mutableListOf()
    /**
     * The listener is read when a row is bound, so changing it only affects rows bound after the
     * change.
     */
    var onGroupClickListener: ((testId: Int, group: ABGroupUI) -> Unit)? = null

    override fun getItemCount(): Int = abTests.size

    fun updateData(updatedABTests: List<ABTestUI>) {
        XMediatorLogger.debug(Category.debuggingSuite) { "ABTestAdapter - updateData: ${updatedABTests.size}" }
        abTests.clear()
        abTests += updatedABTests
        // Redraws everything, because the new list may differ in length or order and no diffing is
        // done.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ABTestViewHolder, position: Int) {
        // The callback redraws only the row at the position captured here, after a header click
        // has flipped expanded.
        holder.bind(abTest = abTests[position], { notifyItemChanged(position) }, onGroupClickListener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ABTestViewHolder {
        val view =
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.com_weldedor_ab_test_item, parent, false)
        // Inflated against the parent for its layout params but not attached, because RecyclerView
        // attaches item views itself.
        return ABTestViewHolder(view)
    }

    class ABTestViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.testTitle)
        private val detailsLayout: HorizontalScrollView = itemView.findViewById(R.id.detailsLayout)
        private val separator: View = itemView.findViewById(R.id.separator)
        private val groupsContainer: LinearLayout = itemView.findViewById(R.id.groups)
        private val arrowDown: ImageView = itemView.findViewById(R.id.arrowDown)
        private val userGroup: TextView = itemView.findViewById(R.id.userGroup)
        private val forcedPill: TextView = itemView.findViewById(R.id.forcedPill)

        /**
         * Every field is set in both directions on each bind, because holders are recycled and
         * would otherwise keep an earlier test's expanded state or pill.
         */
        @SuppressLint("SetTextI18n")
        fun bind(
            abTest: ABTestUI,
            onClickCallback: () -> Unit,
            groupClickListener: ((testId: Int, group: ABGroupUI) -> Unit)?,
        ) {
            title.text = abTest.name
            userGroup.text = "Your original group is ${abTest.defaultUserGroup.uppercase()}"
            userGroup.visibility = if (abTest.expanded) View.VISIBLE else View.GONE
            detailsLayout.visibility = if (abTest.expanded) View.VISIBLE else View.GONE
            separator.visibility = if (abTest.expanded) View.VISIBLE else View.GONE
            // The arrow is turned 90 degrees when expanded and reset to 0 when collapsed.
            arrowDown.rotation = if (abTest.expanded) 90f else 0f
            forcedPill.visibility = if (abTest.hasForcedGroup()) View.VISIBLE else View.GONE

            // Clears the old group views first, or a recycled holder would pile up groups from
            // tests it showed before.
            groupsContainer.removeAllViews()
            abTest.groups.forEach { group ->
                addGroupView(group, abTest.userGroup, groupClickListener, testId = abTest.id, hasForcedGroup = abTest.hasForcedGroup())
            }

            // The listener is replaced on each bind so it always refers to the test currently
            // shown.
            itemView.setOnClickListener { onHeaderClick(abTest, onClickCallback, it) }
        }

        private fun addGroupView(
            group: ABGroupUI,
            userGroup: String,
            groupClickListener: ((testId: Int, group: ABGroupUI) -> Unit)?,
            testId: Int,
            hasForcedGroup: Boolean,
        ) {
            val groupView =
                LayoutInflater
                    .from(itemView.context)
                    .inflate(R.layout.com_weldedor_ab_test_group, groupsContainer, false)

            val groupContainer = groupView.findViewById<LinearLayout>(R.id.abTestGroupContainer)
            val groupTitle = groupView.findViewById<TextView>(R.id.groupTitle)
            val groupName = groupView.findViewById<TextView>(R.id.groupLetter)
            val percentage = groupView.findViewById<TextView>(R.id.variationPercentage)
            val forcedIndicator = groupView.findViewById<TextView>(R.id.forcedPill)
            val network = groupView.findViewById<LinearLayout>(R.id.mediatorIconsContainer)

            // INVISIBLE keeps the pill's space, so the rows line up whether a group is forced or
            // not.
            forcedIndicator.visibility = if (group.isForced) View.VISIBLE else View.INVISIBLE

            // Only a group named "a" in any case is labelled Control. Any other name, even an
            // empty one, is labelled Variant.
            groupTitle.text =
                if (group.name.lowercase() == "a") {
                    "Control Group"
                } else {
                    "Variant Group"
                }
            groupName.text = group.name.uppercase()
            percentage.text = "${group.percent}%"

            // A forced group overrides the user's original group. For example, if the user is in A
            // and B is forced, B is highlighted. Otherwise names are matched ignoring case, so "b"
            // matches "B".
            val isSelectedGroup =
                if (hasForcedGroup) {
                    group.isForced
                } else {
                    group.name.equals(userGroup, ignoreCase = true)
                }

            groupContainer.setBackgroundResource(
                if (isSelectedGroup) {
                    R.drawable.com_weldedor_drawable_ab_test_group_selected_background
                } else {
                    R.drawable.com_weldedor_drawable_ab_test_group_background
                },
            )

            // Add mediator images dynamically
            network.removeAllViews()
            group.mediatorsImages.forEach { iconResId ->
                val imageView = ImageView(itemView.context)
                imageView.setImageResource(iconResId.resourceName)
                // For example, a density of 2.75 gives 28 × 2.75 = 77 pixels per icon.
                val size =
                    (
                        28 * itemView.context.resources.displayMetrics.density
                    ).toInt() // 28dp converted to pixels
                val params = LinearLayout.LayoutParams(size, size)
                // These margins are raw pixels, not dp, so the gap does not scale with density.
                params.setMargins(4, 0, 4, 0) // Small spacing between icons
                imageView.layoutParams = params
                network.addView(imageView)
            }

            groupsContainer.addView(groupView)
            groupView.setOnClickListener {
                XMediatorLogger.debug(Category.debuggingSuite) { "Group clicked: ${group.name}" }
                // With no listener set, a group tap is only logged.
                groupClickListener?.invoke(testId, group)
            }
        }

        companion object {
            /**
             * The model is updated before the callback runs, so the rebind it triggers draws the
             * new expanded state.
             */
            private fun onHeaderClick(
                ui: ABTestUI,
                onClickCallback: () -> Unit,
                view: View,
            ) {
                if (ui.expanded) {
                    collapse(ui)
                } else {
                    expand(ui)
                }
                onClickCallback.invoke()
            }

            private fun expand(ui: ABTestUI) {
                XMediatorLogger.info(Category.debuggingSuite) { "Expanding view for ABTest: ${ui.name}" }
                ui.expanded = true
            }

            private fun collapse(ui: ABTestUI) {
                XMediatorLogger.info(Category.debuggingSuite) { "Collapsing view for ABTest: ${ui.name}" }
                ui.expanded = false
            }
        }
    }
}
