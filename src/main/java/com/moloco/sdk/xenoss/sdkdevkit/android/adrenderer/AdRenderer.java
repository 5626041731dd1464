/*
 * Marker interface with no methods of its own.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer;

public interface AdRenderer {
}
