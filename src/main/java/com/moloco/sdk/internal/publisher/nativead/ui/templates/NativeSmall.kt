/*
 * Lays out the small native ad template: the icon, then a column with the title above a row that
 * holds body and rating on the left and the call-to-action button on the right. Each part's click
 * handler is forwarded to its component, and the top-level primary and secondary handlers go to
 * NativeContainer.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.moloco.sdk.internal.publisher.nativead.ui.BodyComponent
import com.moloco.sdk.internal.publisher.nativead.ui.ButtonComponent
import com.moloco.sdk.internal.publisher.nativead.ui.IconComponent
import com.moloco.sdk.internal.publisher.nativead.ui.RatingComponent
import com.moloco.sdk.internal.publisher.nativead.ui.TextComponent

/**
 * Gap between the icon and the text column, and between the left column and the button.
 */
private val spacingSmall = 10.dp
private val spacingMedium = 14.dp
/**
 * Bottom padding of the row, and also its top padding when there is no body.
 */
private val spacingLarge = 18.dp

@Composable
internal fun NativeSmall(
    modifier: Modifier = Modifier,
    data: NativeContent
) {
    // NativeContainer is told whether a body exists and hands a hasBody flag to this lambda: with
    // a body the row's top padding is 0.dp, without one it is 18.dp.
    NativeContainer(
        modifier = modifier,
        hasBody = data.body != null,
        onClickPrimary = data.onClickPrimary,
        onClickSecondary = data.onClickSecondary
    ) { hasBody ->
        Row(
            modifier = Modifier
                .padding(
                    start = horizontalPadding,
                    end = horizontalPadding,
                    top = if (hasBody) 0.dp else spacingLarge,
                    bottom = spacingLarge
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconComponent(
                imageUri = data.icon.uri,
                iconClickListener = data.icon.onClick,
            )
            Column(
                modifier = Modifier.padding(start = spacingSmall),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                TextComponent(
                    text = data.title.text,
                    onClick = data.title.onClick,
                )
                Row(
                    verticalAlignment = Alignment.Top
                ) {
                    // weight(1f) gives this column the width left over after the button, so long
                    // body text narrows the text area instead of pushing the button out of the
                    // row.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // A null body or rating skips that component, so the column holds only the
                        // parts present.
                        data.body?.let { body ->
                            BodyComponent(
                                text = body.text,
                                onClick = body.onClick
                            )
                        }
                        // toInt truncates toward zero, so a rating of 4.7 is passed on as 4 stars.
                        data.rating?.let { rating ->
                            RatingComponent(
                                starRating = rating.starRating.toInt(),
                                reviewCount = rating.reviewCount,
                                ratingClickListener = rating.onClick
                            )
                        }
                    }

                    // Unlike the other parts, the call to action always passes a non-null click
                    // handler.
                    ButtonComponent(
                        modifier = Modifier.padding(start = spacingSmall),
                        text = data.cta.text,
                        buttonClickListener = data.cta.onClick
                    )
                }

            }
        }
    }
}
