/*
 * Persists a UI variant in key-value storage and reports whether either of two UI variant classes
 * can be located. A read decodes the stored string and then deletes it, so a later read returns
 * null until a new value is written. An entry that fails to decode is kept.
 */
package consent.ui

import app.consent.UiVariantClasses
import consent.codec.VariantCodec
import consent.models.UiVariant
import consent.runtime.ClassLocator
import consent.storage.KeyValueStorage
import consent.storage.StorageKey

internal class UiVariantRepository(
    private val classLocator: ClassLocator,
    private val keyValueStorage: KeyValueStorage
) : UiVariantStorage {
    override fun getUiVariant(): UiVariant? {
        val lastVariant = keyValueStorage.getString(StorageKey.UI_VARIANT.keyName(), null)

        // If decoding yields null, the stored value stays in place and null is returned.
        lastVariant?.let { variant ->
            VariantCodec.decode(variant)?.let {
                // Removed before the name is looked up, so a read consumes the value even when
                // the name is unknown.
                keyValueStorage.remove(StorageKey.UI_VARIANT.keyName())
                // Matches the decoded text against enum constant names exactly; an unmatched name
                // returns null.
                return UiVariant.values().firstOrNull { entry -> entry.name == it }
            }
        }

        return null
    }

    override fun setUiVariant(value: UiVariant) {
        keyValueStorage.putString(StorageKey.UI_VARIANT.keyName(), value.name)
    }

    /**
     * The secondary class is checked only when the primary one is absent.
     */
    override fun isUiSupported(): Boolean {
        return classLocator.isPresent(UiVariantClasses.primary()) ||
                classLocator.isPresent(UiVariantClasses.secondary())
    }
}
