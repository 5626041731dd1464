package com.weldedor.android.xmediator.core.debuggingsuite.debug

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toPx

internal fun addClickableRow(layout: LinearLayout, title: String, subtitle: String, action: () -> Unit) {
    layout.addTappableRow(
        title,
        subtitle,
    ) { _ ->
        action.invoke()
    }
}

private fun LinearLayout.addTitle(title: String) {
    val titleView = TextView(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.com_weldedor_color_background_custom))
        setTextColor(ContextCompat.getColor(context, R.color.com_weldedor_color_on_background))
        setPadding(16.toPx(), 8.toPx(), 16.toPx(), 8.toPx())
        text = title
    }

    addView(titleView)
}

private fun getGoogleAppId(context: Context): String? =
    DependencyContainer.packageManagerService.value
        .getAppInfoMetaDataFrom(context, "com.google.android.gms.ads.APPLICATION_ID")

// The Yandex adapter is looked up by reflection at runtime.
private fun openYandexDebugPanel(activity: Activity) {
    Class.forName("com.drabenex.xmediator.mediation.yandex.utils.UtilsKt")
        .getMethod("openDebugPanel", Context::class.java)
        .invoke(null, activity)
}

internal fun LinearLayout.addTappableRow(title: String, subtitle: String, action: (View) -> Unit) {
    val rowView: View = View.inflate(
        context,
        android.R.layout.simple_list_item_2,
        null,
    )

    val titleTextView: TextView = rowView.findViewById(android.R.id.text1)

    titleTextView.run {
        text = title
        setTextColor(ContextCompat.getColor(context, R.color.com_weldedor_color_on_background))
    }

    val subtitleTextView: TextView = rowView.findViewById(android.R.id.text2)

    subtitleTextView.run {
        text = subtitle
        setTextColor(ContextCompat.getColor(context, R.color.com_weldedor_color_on_background))
    }

    val outValue = TypedValue()

    rowView.apply {
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        setBackgroundResource(outValue.resourceId)
        setOnClickListener { action.invoke(rowView) }
    }

    addView(rowView)
}

internal fun copyToClipboard(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val resultText = "'Copied Text'"
    val clip = ClipData.newPlainText("Copied Text", text)
    clipboard.setPrimaryClip(clip)

    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
        Toast.makeText(context, "$resultText copied to clipboard", Toast.LENGTH_SHORT).show()
    }
}
