package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeContent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.NativeAdAsset
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.NativeAdAssets

/**
 * Creates a composable head line represented by the text asset with id 1.
 *
 * If there is no asset with that id, this function returns `null`.
 *
 * @param onAssetIdClick A callback invoked when the component is clicked.
 * @return A [NativeContent.Icon] if available, otherwise `null`.
 */
fun NativeAdAssets.createHeadlineComponent(onAssetIdClick: (Int) -> Unit): NativeContent.Icon? {
    // A missing asset with id 1 gives null. If id 1 holds an asset that is not a text item, the
    // cast throws ClassCastException instead of returning null.
    return (assets.get(1) as NativeAdAsset.AssetTextItem?)?.let { attachedHeadline ->
        NativeContent.Icon(
            content = attachedHeadline.text,
            onTap = buildAssetClickAction(attachedHeadline) { assetId: Int? -> assetId?.let(onAssetIdClick) }
        )
    }
}
