// Stand-in for androidx.webkit:webkit WebViewCompat (not served by the registry): only the member the SDK calls.
package androidx.webkit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

public final class WebViewCompat {
    private WebViewCompat() {
    }

    /** The package of the WebView implementation in use, or null when it can't be told (before API 26). */
    public static PackageInfo getCurrentWebViewPackage(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            return WebView.getCurrentWebViewPackage();
        }
        return null;
    }
}
