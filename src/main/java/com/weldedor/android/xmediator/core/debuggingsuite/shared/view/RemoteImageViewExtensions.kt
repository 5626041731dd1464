package com.weldedor.android.xmediator.core.debuggingsuite.shared.view

fun RemoteImageView.setNetworkImageUrl(url: String) {
    setImageUrl(url)
}
fun RemoteImageView.setNetworkImageUrlByName(name: String) {
    val url = "https://debugging-suite-assets.example/networks/%s.png".format(name)
    setImageUrl(url)
}
