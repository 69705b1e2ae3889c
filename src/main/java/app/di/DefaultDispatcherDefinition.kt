/*
 * Provides the default CoroutineDispatcher by calling the held KoinModule's defaultDispatcher;
 * nothing is read from the scope, so the result comes only from that method.
 */
package app.di

import com.unity3d.services.core.di.KoinModule
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DefaultDispatcherDefinition(private val module: KoinModule) :
  Lambda<CoroutineDispatcher>(2), (Scope, ParametersHolder) -> CoroutineDispatcher {
  override operator fun invoke(`$this$single`: Scope, it: ParametersHolder): CoroutineDispatcher =
      module.defaultDispatcher()
}
