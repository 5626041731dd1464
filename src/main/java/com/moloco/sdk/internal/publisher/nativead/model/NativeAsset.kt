/*
 * Wraps parsed native response assets: id and required come from the wrapped asset, data and title
 * variants expose their string as text, and image and VAST variants add a Uri or VastAd.
 */
package com.moloco.sdk.internal.publisher.nativead.model

import android.net.Uri
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastAd

internal sealed class NativeAsset(
    val asset: NativeAdResponse.Asset
) {
    /**
     * Read once at construction from the wrapped asset's val fields.
     */
    val id: Int = asset.id
    val required: Boolean = asset.required

    class NativeDataAsset(
        originAsset: NativeAdResponse.Asset.DataAsset
    ) : NativeAsset(originAsset) {
        val text: String = originAsset.value
    }

    class NativeImageAsset(
        originAsset: NativeAdResponse.Asset.ImageAsset,
        val precachedAssetUri: Uri
    ) : NativeAsset(originAsset)

    class NativeTitleAsset(
        originAsset: NativeAdResponse.Asset.TitleAsset
    ) : NativeAsset(originAsset) {
        val text: String = originAsset.text
    }


    class NativeVastAsset(
        originAsset: NativeAdResponse.Asset.VastAsset,
        val vastAd: VastAd
    ) : NativeAsset(originAsset)
}
