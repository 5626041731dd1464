/*
 * Single-method callback that receives an end timestamp as a long.
 */
package com.drabenex.xmediator.core.infrastructure.api.networking;

public interface PacingCallback {
    void onEndTimestamp(long endTimestamp);
}
