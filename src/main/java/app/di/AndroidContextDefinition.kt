/*
 * Returns the Android Context held by the KoinModule given at construction, and reads neither the
 * scope nor the parameters.
 */
package app.di

import android.content.Context

import com.unity3d.services.core.di.KoinModule

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AndroidContextDefinition(private val koinModule: KoinModule) : (Scope, ParametersHolder) -> Context {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Context {
        return koinModule.androidContext()
    }
}
