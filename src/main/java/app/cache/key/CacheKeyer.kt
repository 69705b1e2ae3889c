/*
 * Contract that turns data plus request Options into a cache key string.
 */
package app.cache.key

import request.Options

interface CacheKeyer<T : Any> {

    /**
     * The signature allows null to be returned.
     */
    fun key(data: T, options: Options): String?
}
