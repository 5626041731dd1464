/*
 * Callbacks for an ad show's lifecycle: shown, failed with an error, dismissed, clicked, and a
 * network impression reported with or without impression details.
 */
package com.drabenex.xmediator.core.domain.fullscreen.listeners;

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;

import org.jetbrains.annotations.NotNull;

public interface AdapterShowListener {
    void onShowed();

    void onFailedToShow(@NotNull AdapterShowError error);

    void onDismissed();

    void onClicked();

    void onNetworkImpression(@NotNull AdapterImpressionInfo impressionInfo);

    void onNetworkImpression();
}
