/*
 * Builds the banner exception log text lazily, only when the logger invokes it.
 */
package com.drabenex.xmediator.core.api

internal class BannerExceptionMessage(private val exception: Throwable) : () -> String {
    override fun invoke(): String {
        return "Banner exception caught: $exception"
    }
}
