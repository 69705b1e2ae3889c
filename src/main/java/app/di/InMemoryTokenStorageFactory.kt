/*
 * Returns a new InMemoryTokenStorage on every invoke, taking nothing from the scope or from the
 * second argument.
 */
package app.di

import com.unity3d.services.ads.token.InMemoryTokenStorage
import kk.p_2
import kotlin.jvm.internal.Lambda

internal object InMemoryTokenStorageFactory : Lambda<InMemoryTokenStorage>(2),
    p_2<dm.a_2, am.a_2, InMemoryTokenStorage> {

    override fun invoke(
        scope: dm.a_2,
        it: am.a_2
    ): InMemoryTokenStorage {
        return InMemoryTokenStorage()
    }
}
