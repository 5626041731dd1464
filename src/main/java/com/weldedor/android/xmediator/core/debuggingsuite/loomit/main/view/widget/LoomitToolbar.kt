/*
 * A horizontal toolbar view that inflates its own layout and reads a title, an arrow-style
 * navigation icon and a background color from XML attributes. It also builds a row of image
 * buttons from a Kotlin builder block. Inside buttons(), Buttons.button collects Button specs into
 * buttonsList, and each spec is then inflated into an ImageView.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget

import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drabenex.xmediator.core.R
import android.content.Context

class LoomitToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Each call replaces the previous set: the container and buttonsList are cleared, then the
     * block fills buttonsList, and one view is inflated per spec in the order they were declared.
     */
    fun buttons(buttons: Buttons.() -> Unit) {
        val container = findViewById<LinearLayout>(R.id.buttonsContainer)
        container.removeAllViews()
        buttonsList.clear()
        buttons(Buttons())
        buttonsList.forEach { button ->
            val buttonView = LayoutInflater.from(context)
                .inflate(R.layout.com_weldedor_layout_toolbar_button, container, false) as ImageView
            // A null id, icon or description leaves the inflated layout's default;
            // contentDescription is a string resource id that is resolved here.
            button.id?.let { buttonView.id = it }
            button.icon?.let { buttonView.setImageResource(it) }
            button.contentDescription?.let { buttonView.contentDescription = buttonView.context.getString(it) }
            buttonView.setOnClickListener { button.action() }

            container.addView(buttonView)
        }
    }

    /**
     * Looked up on every access, so it only resolves after init has inflated the layout.
     */
    private val navigationButton: ImageView
        get() = findViewById(R.id.navigationButton)

    private val titleView: TextView
        get() = findViewById(R.id.title)

    /**
     * Replaces any listener set earlier on the navigation button.
     */
    fun setNavigationAction(action: () -> Unit) = navigationButton.setOnClickListener { action() }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun showNavigationAsArrow() = navigationButton.run {
        setImageDrawable(
            ContextCompat.getDrawable(context, R.drawable.com_weldedor_drawable_baseline_arrow_back)
        )
        visibility = View.VISIBLE
    }

    inner class Buttons {
        fun button(buttonBuilder: Button.() -> Unit) {
            val button = Button()
            buttonBuilder(button)
            buttonsList.add(button)
        }
    }

    inner class Button {
        var id: Int? = null
        var icon: Int? = null
        var contentDescription: Int? = null
        var action: () -> Unit = {}
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.com_weldedor_layout_toolbar, this)
        val attributes = context.obtainStyledAttributes(
            attrs, R.styleable.X3MToolbar, defStyleRes, 0
        )
        attributes.getString(R.styleable.X3MToolbar_title)?.let { setTitle(it) }
        if (attributes.getBoolean(R.styleable.X3MToolbar_showNavigationAsArrow, false)) {
            showNavigationAsArrow()
        }
        // Transparent doubles as the "unset" marker, so the background is only changed when some
        // other color was given.
        attributes.getColor(R.styleable.X3MToolbar_color, Color.TRANSPARENT).let {
            if (it != Color.TRANSPARENT) setBackgroundColor(it)
        }
        attributes.recycle()
    }

    /**
     * Declared after init, so it is still uninitialized while init runs; init must not call
     * buttons().
     */
    private val buttonsList = mutableListOf<Button>()
}
