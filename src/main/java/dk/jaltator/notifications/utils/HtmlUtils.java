/*
 * Converts an HTML fragment to plain text with the platform's legacy parsing mode, dropping all
 * markup.
 */
package dk.jaltator.notifications.utils;

import android.text.Html;

public class HtmlUtils {

    @SuppressWarnings("deprecation")
    public static String fromHtml(String html) {
        CharSequence charSequence = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        return charSequence.toString();
    }
}
