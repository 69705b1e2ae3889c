package app.consent

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

/**
 * The source of an image.
 */
sealed class ImageSource {
    /**
     * Represents a [Drawable] as image source.
     *
     * @property drawable The drawable.
     */
    data class ImageDrawable(
        val drawable: Drawable
    ) : ImageSource()

    /**
     * Represents a drawable resource id as image source.
     *
     * @property drawableResId The id of the drawable image.
     */
    data class ImageDrawableId(
        val drawableResId: Int
    ) : ImageSource()

    /**
     * Represents a [Bitmap] as image source.
     *
     * @property bitmap The bitmap.
     */
    data class ImageBitmap(
        val bitmap: Bitmap
    ) : ImageSource()

    /**
     * Represents a url String as image source.
     *
     * @property imageUrl The url String.
     */
    data class ImageUrl(val imageUrl: String) : ImageSource() {

        /**
         * The public constructor does no blank check; only this factory filters blank urls.
         */
        internal companion object {
            /**
             * Returns null for a null, empty or whitespace-only url, so "  " never becomes an
             * ImageUrl.
             */
            fun create(imageUrl: String?): ImageSource? =
                imageUrl?.takeUnless { it.isBlank() }?.let(::ImageUrl)
        }
    }
}
