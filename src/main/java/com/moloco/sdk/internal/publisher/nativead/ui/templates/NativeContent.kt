/*
 * Holds the data a native ad template draws; body and rating may be null, and each part carries
 * its own click handler, which only the call to action must supply.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

/**
 * Container for all data rendered by the native ad templates.
 */
internal open class NativeContent(
    val title: TextContent,
    val body: TextContent?,
    val icon: Icon,
    val rating: Rating?,
    val cta: CallToAction,
    val onClickPrimary: (() -> Unit)?,
    val onClickSecondary: (() -> Unit)?,
) {
    class TextContent(
        val text: String,
        val onClick: (() -> Unit)?
    )

    class Icon(
        val uri: String,
        val onClick: (() -> Unit)?
    )

    /**
     * starRating is a Float; NativeSmall truncates it to a whole number of stars.
     */
    class Rating(
        val starRating: Float,
        val reviewCount: Int,
        val onClick: (() -> Unit)?
    )

    class CallToAction(
        val text: String,
        val onClick: () -> Unit
    )
}
