package com.drabenex.xmediator.core.domain.tracking.batch;

import com.drabenex.xmediator.core.domain.tracking.NotificationPayload;
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BatchTrackingHandler {
  @Nullable
  Unit handle(@NotNull TrackingEvent trackingEvent, @NotNull NotificationPayload notificationPayload);
}
