/*
 * Builds a native ad view that pairs a video player with headline, icon, call-to-action, body and
 * rating elements, drawn in a Compose view. createNativeAdView checks the required pieces, tears
 * down any earlier ad, then creates and renders a VAST ad whose state changes become error and
 * completion callbacks. The ad and the scope collecting its states are kept in fields so destroy
 * can release both.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.content.Context
import android.view.View
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMedium
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMediumContent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ViewVisibilityTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.NativeAdError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.NativeAdErrorCode
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.NativeAdAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastRenderAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastRenderAdFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastRenderAdState
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventBuilderService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Holds at most one live video ad; each successful createNativeAdView replaces the one before it.
 */
internal class NativeMediumVideoAdViewProvider(
    private val externalLinkHandler: ExternalLinkHandler,
) : NativeAdRenderer {

    /**
     * The ad currently shown, or null before the first successful call and after destroy.
     */
    private var vastAd: VastRenderAd? = null
    /**
     * Scope collecting that ad's states; cancelling it stops the state callbacks.
     */
    private var vastScope: CoroutineScope? = null

    /**
     * Every step is null-checked, so calling this twice, or before any view was made, does nothing
     * extra.
     */
    override fun destroy() {
        vastAd?.destroy()
        vastAd = null
        vastScope?.cancel()
        vastScope = null
    }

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
        // These checks run before destroy(), so a call that returns null here leaves any earlier
        // ad in place.
        val headlineData = buildHeadlineData(assets, onAssetClick) ?: return null
        val iconData = buildIconData(assets, onAssetClick) ?: return null
        val callToActionData = buildCtaData(assets, onAssetClick) ?: return null
        val videoAsset = assets.vastAssets()[3] ?: return null

        // Releases the previous ad and scope before the new ones are stored in the fields.
        destroy()

        val vastScope = MainScope().also {
            this.vastScope = it
        }
        val vastRenderAd = VastRenderAdFactory.create(
            videoAsset.value(),
            externalLinkHandler,
            context,
            customUserEventBuilderService,
            true,
            false,
            0,
            0,
            0,
            false,
            false,
        ).also {
            this.vastAd = it
        }.also {
            // Collection is launched before render() is called, so the callbacks are attached when
            // rendering starts. Error states report the asset load error code, Incomplete and
            // Completed map to false and true, and other states are ignored.
            it.state().onEach { state ->
                when (state) {
                    is VastRenderAdState.Error -> onError(NativeAdErrorCode.NATIVE_AD_MEDIUM_VIEW_VAST_ASSET_LOAD_ERROR, 3)
                    VastRenderAdState.Incomplete -> onVastCompletionStatus(false)
                    VastRenderAdState.Completed -> onVastCompletionStatus(true)
                    else -> Unit
                }
            }.launchIn(vastScope)

        }.also {
            it.render()
        }

        // Body and rating are not null-checked, so the ad still shows without them; the template
        // receives the same vastRenderAd instance stored in the field.
        return createComposeView(context) { modifier ->
            val content = NativeMediumContent(
                media = NativeMediumContent.VideoContent(
                    vastAd = vastRenderAd,
                    onVideoClick = buildAssetClickAction(videoAsset, onAssetClick),
                ),
                headline = headlineData,
                body = buildBodyData(assets, onAssetClick),
                icon = iconData,
                rating = buildRatingData(assets, onAssetClick),
                callToAction = callToActionData,
                privacyTap = privacyClickIfEnabled(privacyEnabled, onPrivacyClick),
                adTap = buildNullAssetClick(onAssetClick),
            )

            NativeMedium(
                modifier = modifier,
                content = content,
                viewVisibilityTracker = viewVisibilityTracker,
            )
        }
    }
}
