package app.cache.key

import android.content.ContentResolver
import android.net.Uri

import request.Options

import util.getConfigurationKey

class UriCacheKey : CacheKeyer<Uri> {

    override fun key(data: Uri, options: Options): String {
        // Resource URIs can resolve differently per configuration, so it is part of the key.
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$data-${options.context.resources.configuration.getConfigurationKey()}"
        } else {
            // Other schemes key on the URI string alone, so configuration changes share one entry.
            data.toString()
        }
    }
}
