package com.unity3d.player.a;

import android.view.MotionEvent;
import android.view.View;

// Touch listener of the activity indicator's overlay: swallows every touch while the indicator is shown.
final class a implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
