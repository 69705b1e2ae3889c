/*
 * Koin definition that builds the open measurement repository from the main dispatcher and one
 * dependency resolved by type.
 */
package app.di

import com.unity3d.ads.core.data.repository.AndroidOpenMeasurementRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

private object AndroidOpenMeasurementRepositoryDefinition : (Scope, ParametersHolder) -> AndroidOpenMeasurementRepository {

    /**
     * The main_dispatcher qualifier picks that binding, and Koin throws at resolution if nothing
     * is registered under that name.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): AndroidOpenMeasurementRepository =
        AndroidOpenMeasurementRepository(
            scope.get(StringQualifier("main_dispatcher")),
            scope.get()
        )

}
