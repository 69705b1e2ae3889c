/*
 * Turns entries of a NativeAdAssets collection into the view-model pieces (TextContent, Icon,
 * Rating, CallToAction) that a native ad template draws. Each builder reads one fixed key from one
 * accessor and returns null when that entry is absent. Clicks go through buildAssetClickAction,
 * which gives a component a handler only when its asset has a click target; that handler reports
 * the asset's id to the caller's onAssetIdClick.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeContent
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeContent.CallToAction
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeContent.Icon
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeContent.Rating
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeContent.TextContent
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
    // The Int-only callback is adapted to the nullable-id form that buildAssetClickAction expects,
    // and a null id is dropped rather than forwarded. The asset's text becomes the Icon's uri.
    return (assets.get(1) as NativeAdAsset.AssetTextItem?)?.let { attachedHeadline ->
        NativeContent.Icon(
            uri = attachedHeadline.text,
            onClick = buildAssetClickAction(attachedHeadline) { assetId: Int? -> assetId?.let(onAssetIdClick) }
        )
    }
}

// Convert native ad asset to view model data
internal fun privacyClickIfEnabled(privacyEnabled: Boolean, onPrivacyClick: () -> Unit): (() -> Unit)? {
    // Yields the privacy callback itself when privacyEnabled is true and null otherwise, so the
    // template gets no privacy handler when the flag is off.
    return onPrivacyClick.takeIf { privacyEnabled }
}

/**
 * The returned lambda is never null despite the nullable return type; invoking it reports a click
 * with no asset id.
 */
internal fun buildNullAssetClick(onAssetIdClick: (Int?) -> Unit): (() -> Unit)? = {
    onAssetIdClick(null)
}

internal fun buildHeadlineData(
    assets: NativeAdAssets,
    onAssetIdClick: (Int?) -> Unit,
): TextContent? {
    val headlineLabelAsset = assets.labelAssets()[4] ?: return null
    return TextContent(
        text = headlineLabelAsset.value(),
        onClick = buildAssetClickAction(headlineLabelAsset, onAssetIdClick),
    )
}

internal fun buildBodyData(
    assets: NativeAdAssets,
    onAssetIdClick: (Int?) -> Unit,
): TextContent? {
    val bodyTextAsset = assets.textAssets()[5] ?: return null
    return TextContent(
        text = bodyTextAsset.value(),
        onClick = buildAssetClickAction(bodyTextAsset, onAssetIdClick),
    )
}

internal fun buildIconData(
    assets: NativeAdAssets,
    onAssetIdClick: (Int?) -> Unit,
): Icon? {
    val iconTextItemAsset = assets.textItems()[0] ?: return null
    return Icon(
        uri = iconTextItemAsset.value(),
        onClick = buildAssetClickAction(iconTextItemAsset, onAssetIdClick),
    )
}

internal fun buildRatingData(
    assets: NativeAdAssets,
    onAssetIdClick: (Int?) -> Unit,
): Rating? {
    val callToActionTextAsset = assets.textAssets()[7] ?: return null
    // Text that does not parse falls back to zero stars: "4.5" gives 4.5f and "abc" gives 0f. The
    // value is not clamped to maxStarNumber, so "7" stays 7f.
    val rating = callToActionTextAsset.value().toFloatOrNull() ?: 0f
    return Rating(
        starNumber = rating,
        maxStarNumber = 5,
        action = buildAssetClickAction(callToActionTextAsset, onAssetIdClick),
    )
}

internal fun buildCallToActionData(
    assets: NativeAdAssets,
    onAssetIdClick: (Int?) -> Unit,
): TextContent? {
    val callToActionLabelAsset = assets.labelAssets()[6] ?: return null
    return TextContent(
        text = callToActionLabelAsset.value(),
        onClick = buildAssetClickAction(callToActionLabelAsset, onAssetIdClick),
    )
}

internal fun buildCtaData(
    assets: NativeAdAssets,
    onAssetIdClick: (Int?) -> Unit,
): CallToAction? {
    val callToActionTextAsset = assets.textAssets()[8] ?: return null
    return CallToAction(
        text = callToActionTextAsset.value(),
        onClick = { onAssetIdClick(callToActionTextAsset.id()) },
    )
}

internal fun buildAssetClickAction(asset: NativeAdAsset, onAssetIdClick: (Int?) -> Unit): (() -> Unit)? {
    // With no click target the function returns null, so the component is built without a click
    // handler; otherwise each call of the lambda passes this asset's id() to onAssetIdClick.
    return when (asset.clickTarget()) {
        null -> null
        else -> { { onAssetIdClick(asset.id()) } }
    }
}
