/*
 * Callback that tells the banner it has already been used.
 */
package com.drabenex.xmediator.core.api

internal class BannerStateMachineClosure(
    private val banner: Banner
) : () -> Unit {
    override fun invoke() {
        banner.notifyAlreadyUsed()
    }
}
