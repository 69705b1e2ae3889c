/*
 * Renders a medium-image native ad as a Compose view built from NativeAdAssets. createNativeAdView
 * first builds the headline, description, icon and call-to-action through the asset helpers. If
 * any of these is missing, it returns null and no view is made. Body and rating are optional and
 * may be null. It then picks the privacy and whole-ad click callbacks and passes everything as
 * NativeAdTemplateParams to NativeAdTemplate inside createComposeView.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.content.Context
import android.view.View
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplate
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeAdTemplateParams
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ViewVisibilityTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.NativeAdError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.NativeAdAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventBuilderService

public class NativeMediumImageAdViewProvider : NativeAdRenderer {
    override fun createNativeAdView(
        context: Context,
        customUserEventBuilderService: UserEventBuilderService,
        assets: NativeAdAssets,
        onAssetClick: (Int?) -> Unit,
        onVastCompletionStatus: (Boolean) -> Unit,
        privacyEnabled: Boolean,
        viewVisibilityTracker: ViewVisibilityTracker,
        onPrivacyClick: () -> Unit,
        onError: (NativeAdError, Int) -> Unit
    ): View? {
        // The headline here is the Icon that createHeadlineComponent builds from key 1, while the
        // description comes from buildHeadlineData.
        val headLine = assets.createHeadlineComponent(onAssetIdClick = onAssetClick) ?: return null
        val description = buildHeadlineData(assets, onAssetIdClick = onAssetClick) ?: return null
        val iconComponent = buildIconData(assets, onAssetIdClick = onAssetClick) ?: return null
        val cta = buildCtaData(assets, onAssetIdClick = onAssetClick) ?: return null
        // Body and rating are not checked, so an ad without them still renders, and null goes to
        // the template for those slots.
        val body = buildBodyData(assets, onAssetIdClick = onAssetClick)
        val rating = buildRatingData(assets, onAssetIdClick = onAssetClick)

        val onClick = privacyClickIfEnabled(privacyEnabled, onPrivacyClick)
        // onClickButton reports a click with a null asset id, unlike the per-asset handlers, which
        // carry their ids.
        val onClickButton = buildNullAssetClick(onAssetClick)

        val view = createComposeView(context) {
            NativeAdTemplate(
                modifier = it,
                NativeAdTemplateParams(
                    headline = headLine,
                    description = description,
                    body = body,
                    iconComponent = iconComponent,
                    rating = rating,
                    cta = cta,
                    onClick = onClick,
                    onClickButton = onClickButton
                )
            )
        }

        return view
    }

    /**
     * The provider keeps no fields, so there is nothing to release.
     */
    override fun destroy() {
        // no-op
    }
}
