/*
 * Koin definition that builds the SDK initialization use case from fifteen positional
 * dependencies. Only two are chosen by qualifier, the default dispatcher and the init_req request
 * policy, and the rest are resolved by parameter type.
 */
package app.di

import com.unity3d.ads.core.domain.InitializeAndroidBoldSDK
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

private object InitializeAndroidBoldSDKDefinition : (Scope, ParametersHolder) -> InitializeAndroidBoldSDK {

    /**
     * The trailing notes must stay in step with the constructor's parameter order. An unqualified
     * call resolves only by type, so two parameters of one type would get the same binding.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): InitializeAndroidBoldSDK =
        InitializeAndroidBoldSDK(
            scope.get(StringQualifier("default_dispatcher")),
            scope.get(), /* initializeOMSDK */
            scope.get(), /* getInitRequest */
            scope.get(StringQualifier("init_req")), /* initRequestPolicy */
            scope.get(), /* clearCache */
            scope.get(), /* handleGatewayInitializationResponse */
            scope.get(), /* gatewayClient */
            scope.get(), /* SessionRepository */
            scope.get(), /* Event Observers */
            scope.get(), /* TriggerInitializeListener */
            scope.get(), /* SendDiagnosticEvent*/
            scope.get(), /* DiagnosticEventRepository */
            scope.get(), /* StorageManager */
            scope.get(), /* ConfigurationReader */
            scope.get() /* SDKPropertiesManager */
        )

}
