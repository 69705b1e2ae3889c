/*
 * Keys files by path and can append the modification time.
 */
package app.cache.key

import java.io.File

import request.Options

class FileCacheKey(
    private val includeLastModified: Boolean,
) : CacheKeyer<File> {

    override fun key(data: File, options: Options): String {
        // With the flag on, /a.png modified at 1700 gives "/a.png:1700", so an edited file gets a
        // new key.
        return if (includeLastModified) "${data.path}:${data.lastModified()}" else data.path
    }
}
