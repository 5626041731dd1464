/*
 * Shows one centered indeterminate progress bar, above a full-size transparent view, inside a
 * given FrameLayout. The static fields hold the bar, the overlay and the current style index,
 * shared by all callers.
 */
package com.unity3d.player.a;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public abstract class c {

    // Progress bar style attributes, indexed by the style argument.
    public static final int[] a;

    public static ProgressBar b;
    // Transparent overlay that swallows touches and keys while the indicator is shown.
    public static View c;
    public static int d;

    static {
        int[] styles = {android.R.attr.progressBarStyleLarge, android.R.attr.progressBarStyleLargeInverse, android.R.attr.progressBarStyleSmall, android.R.attr.progressBarStyleSmallInverse};
        a = styles;
        d = -1;
    }

    public static void a(Activity activity, FrameLayout viewGroup, int style) {
        // An out-of-range style returns before the null check, so a null container throws only
        // when the style is valid.
        if (style < 0 || style >= a.length) {
            return;
        }
        if (viewGroup == null) {
            throw new IllegalArgumentException("ViewGroup cannot be null.");
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A bar already showing the same style makes the call a no-op; a different style removes
        // the old bar and overlay from their parent first.
        if (b != null) {
            if (d == style) {
                return;
            }
            if (c != null) {
                ViewGroup parent = (ViewGroup) b.getParent();
                if (parent != null) {
                    parent.removeView(b);
                    parent.removeView(c);
                }
                b = null;
                c = null;
            }
            d = -1;
        }
        d = style;
        ProgressBar progressBar = new ProgressBar(activity, null, a[style]);
        // Wrap-content size with centered gravity for the bar; the overlay below uses match-parent
        // to fill the container.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;
        progressBar.setLayoutParams(layoutParams);
        progressBar.setBackground(new ColorDrawable(Color.TRANSPARENT));
        progressBar.setIndeterminate(true);

        b = progressBar;
        View view = new View(activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setFocusableInTouchMode(true);
        // Requesting focus lets the overlay receive key events while it is shown.
        view.requestFocus();
        view.setOnTouchListener(new a());
        view.setOnKeyListener(new b());
        c = view;
        // The overlay is added before the bar so the bar is drawn on top of it.
        viewGroup.addView(view);
        viewGroup.addView(b);
    }
}
