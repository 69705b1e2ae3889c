/*
 * Builds a native ad view with headline, icon, call-to-action, body and rating but no media, drawn
 * in a Compose view. It keeps no state, so each createNativeAdView call stands alone.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.content.Context
import android.view.View
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeContent
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeSmall
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ViewVisibilityTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.NativeAdError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.NativeAdAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventBuilderService

internal class NativeSmallAdViewProvider : NativeAdRenderer {
    /**
     * No ad or scope is kept between calls, so there is nothing to free.
     */
    override fun destroy() = Unit

    override fun createNativeAdView(
        context: Context,
        customUserEventBuilderService: UserEventBuilderService,
        assets: NativeAdAssets,
        onAssetClick: (Int?) -> Unit,
        onVastCompletionStatus: (Boolean) -> Unit,
        privacyEnabled: Boolean,
        viewVisibilityTracker: ViewVisibilityTracker,
        onPrivacyClick: () -> Unit,
        onError: (NativeAdError, Int) -> Unit,
    ): View? {
        // Headline, icon and call-to-action are required: if any builder returns null, no view is
        // made and null is returned.
        val headlineData = buildHeadlineData(assets, onAssetClick) ?: return null
        val iconData = buildIconData(assets, onAssetClick) ?: return null
        val callToActionData = buildCtaData(assets, onAssetClick) ?: return null
        // Body and rating are optional and passed on even when absent.
        val bodyData = buildBodyData(assets, onAssetClick)
        val ratingData = buildRatingData(assets, onAssetClick)
        // Built once here, outside the Compose lambda, so recomposition reuses the captured
        // values.
        val privacyTapAction = privacyClickIfEnabled(privacyEnabled, onPrivacyClick)
        val nullClickAction = buildNullAssetClick(onAssetClick)

        return createComposeView(context) { modifier ->
            val content = NativeContent(
                title = headlineData,
                body = bodyData,
                icon = iconData,
                rating = ratingData,
                cta = callToActionData,
                onClickPrimary = nullClickAction,
                onClickSecondary = privacyTapAction,
            )

            NativeSmall(
                modifier = modifier,
                data = content,
            )
        }
    }
}
