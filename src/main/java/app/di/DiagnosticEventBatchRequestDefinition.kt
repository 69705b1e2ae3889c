/*
 * Creates a new GetDiagnosticEventBatchRequest on every invoke through its no-argument
 * constructor, reading nothing from scope or parameters.
 */
package app.di

import com.unity3d.ads.core.domain.events.GetDiagnosticEventBatchRequest

internal object DiagnosticEventBatchRequestDefinition : (dm.a_2, am.a_2) -> GetDiagnosticEventBatchRequest {
    override fun invoke(scope: dm.a_2, parameters: am.a_2): GetDiagnosticEventBatchRequest {
        return GetDiagnosticEventBatchRequest()
    }
}
