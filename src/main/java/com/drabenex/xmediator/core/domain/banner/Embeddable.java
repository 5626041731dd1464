package com.drabenex.xmediator.core.domain.banner;

import android.view.View;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;

import org.jetbrains.annotations.Nullable;

public interface Embeddable {
    boolean getNetworkImpressionAware();

    @Nullable
    AdapterShowListener getShowListener();

    @Nullable
    View getView();

    void setNetworkImpressionAware(boolean networkImpressionAware);

    void setShowListener(@Nullable AdapterShowListener adapterShowListener);

    void setView(@Nullable View view);
}
