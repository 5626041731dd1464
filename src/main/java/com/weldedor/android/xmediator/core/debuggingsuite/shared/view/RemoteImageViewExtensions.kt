/*
 * Shortcuts for RemoteImageView: pass a full URL, or build a network icon URL from a name.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.view

import com.drabenex.xmediator.core.utils.HostSupplier

fun RemoteImageView.setNetworkImageUrl(url: String) {
    setImageUrl(url)
}
fun RemoteImageView.setNetworkImageUrlByName(name: String) {
    // The name "abc" gives the host followed directly by "networks/abc.png", with no separator
    // added.
    val url = "${HostSupplier.host}networks/%s.png".format(name)
    setImageUrl(url)
}
