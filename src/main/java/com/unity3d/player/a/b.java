package com.unity3d.player.a;

import android.view.KeyEvent;
import android.view.View;

// Key listener of the activity indicator's overlay: swallows every key while the indicator is shown.
final class b implements View.OnKeyListener {
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return true;
    }
}
