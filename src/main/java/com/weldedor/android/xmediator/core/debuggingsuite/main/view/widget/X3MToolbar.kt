/*
 * Builds a horizontal toolbar by inflating a layout holding a title, a navigation icon and a
 * button container into itself. XML attributes set the initial title, the back-arrow icon and the
 * background color. Callers set the title, the navigation click action and the action buttons. The
 * buttons DSL builds Button objects into a shared list, then inflates one ImageView per entry.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drabenex.xmediator.core.R

class X3MToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Filled by Buttons.button while a buttons() block runs, and emptied at the start of every
     * buttons() call.
     */
    private val buttonsList = mutableListOf<Button>()

    init {
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL

        inflate(context, R.layout.com_weldedor_layout_toolbar, this)

        val attr = context.obtainStyledAttributes(attrs, R.styleable.X3MToolbar, defStyleRes, 0)
        attr.getString(R.styleable.X3MToolbar_title)?.let {
            setTitle(it)
        }
        if (attr.getBoolean(R.styleable.X3MToolbar_showNavigationAsArrow, false)) {
            showNavigationAsArrow()
        }
        // A color of 0 (fully transparent) cannot be told apart from an unset attribute, so it
        // leaves the background unchanged.
        attr.getColor(R.styleable.X3MToolbar_color, MISSING_COLOR).let {
            if (it != MISSING_COLOR) {
                setBackgroundColor(it)
            }
        }
        attr.recycle()
    }

    private fun getTitle(): TextView = findViewById(R.id.title)
    private fun getNavigationButton(): ImageView = findViewById(R.id.navigationButton)

    fun setNavigationAction(action: () -> Unit) {
        getNavigationButton().setOnClickListener { runAction(action, it) }
    }

    fun setTitle(title: String) {
        getTitle().text = title
    }

    /**
     * Each call replaces the previous buttons. A block with two button entries yields two
     * ImageViews, added in declaration order.
     */
    fun buttons(buttons: Buttons.() -> Unit) {
        val buttonsContainer: LinearLayout = findViewById(R.id.buttonsContainer)
        buttonsContainer.removeAllViews()
        buttonsList.clear()

        Buttons().apply(buttons)
        buttonsList.forEach { button ->
            val buttonView: ImageView =
                LayoutInflater.from(context)
                    .inflate(
                        R.layout.com_weldedor_layout_toolbar_button,
                        buttonsContainer,
                        false
                    ) as ImageView
            // Null fields keep whatever the inflated button layout defines.
            button.id?.let { buttonView.id = it }
            button.icon?.let { buttonView.setImageResource(it) }
            // contentDescription holds a string resource id, resolved to text here.
            button.contentDescription?.let { buttonView.contentDescription = buttonView.context.getString(it) }
            buttonView.setOnClickListener { runButtonAction(button, it) }
            buttonsContainer.addView(buttonView)
        }
    }

    fun showNavigationAsArrow() {
        getNavigationButton().apply {
            setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.com_weldedor_drawable_baseline_arrow_back
                )
            )
            visibility = VISIBLE
        }
    }

    /**
     * The clicked view is ignored; only the stored lambda runs.
     */
    private fun runAction(it: () -> Unit, _ignoredView: View) = it()
    private fun runButtonAction(it: Button, _ignoredView: View) = it.action()

    companion object {
        const val MISSING_COLOR = 0
    }

    inner class Buttons {

        fun button(buttonBuilder: Button.() -> Unit) {
            val button = Button().apply(buttonBuilder)
            buttonsList.add(button)
        }
    }

    inner class Button {

        var id: Int? = null
        var icon: Int? = null
        var contentDescription: Int? = null
        /**
         * The no-op default means a button built without an action does nothing when tapped.
         */
        var action: () -> Unit = ::noOp

        private fun noOp() {}
    }
}
