/*
 * Declares a suspending bitmap transform identified by a cache key.
 */
package image.transform

import android.graphics.Bitmap
import android.util.Size

interface BitmapTransform {
    val cacheKey: String
    suspend fun transform(input: Bitmap, size: Size): Bitmap
}
