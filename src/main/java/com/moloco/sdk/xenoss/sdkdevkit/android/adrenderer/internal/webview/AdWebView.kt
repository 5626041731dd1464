package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.ComposableSlot

/**
 * Composable wrapper for a WebView.
 *
 * @param webView The WebView instance to display.
 * @param modifier Optional Modifier to apply to the AndroidView.
 * @param composableSlot Optional slot that is given an empty content lambda.
 */
@Composable
internal fun AdWebView(
    webView: WebView,
    modifier: Modifier = Modifier,
    composableSlot: ComposableSlot? = null
) {
    AndroidView(
        modifier = modifier,
        factory = {
            return@AndroidView FrameLayout(it).apply {
                webView.run {
                    setBackgroundColor(Color.TRANSPARENT)
                    visibility = View.VISIBLE
                }
                // addView throws if webView already has a parent, so one instance cannot be shown
                // in two places at once.
                addView(
                    /* child = */ webView,
                    /* params = */ ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
        }
    )

    composableSlot?.Content {
    }

    // Keyed on webView: leaving composition or passing a different instance destroys this one, so
    // a WebView must not be reused after this composable drops it.
    DisposableEffect(webView) {
        onDispose {
            webView.run {
                loadDataWithBaseURL(null, "", "text/html", "UTF-8", null)
                stopLoading()
                destroy()
            }
        }
    }
}
