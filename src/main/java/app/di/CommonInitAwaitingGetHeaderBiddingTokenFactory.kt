/*
 * Wires a CommonInitAwaitingGetHeaderBiddingToken from four scope lookups by class: a
 * GetHeaderBiddingToken, a SendDiagnosticEvent, a GetInitializationState and an
 * AwaitInitialization. None of them uses a c_2 selector, and the second invoke argument is
 * ignored.
 */
package app.di

import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import kk.p_2
import kotlin.jvm.internal.Lambda

internal object CommonInitAwaitingGetHeaderBiddingTokenFactory :
    Lambda<CommonInitAwaitingGetHeaderBiddingToken>(2),
    p_2<dm.a_2, am.a_2, CommonInitAwaitingGetHeaderBiddingToken> {

    override fun invoke(
        scope: dm.a_2,
        it: am.a_2
    ):
        CommonInitAwaitingGetHeaderBiddingToken {
        // The arguments are evaluated from top to bottom before the constructor is entered, in the
        // same order the constructor declares its parameters.
        return CommonInitAwaitingGetHeaderBiddingToken(
            (scope.e(
                GetHeaderBiddingToken::class,
                null,
                null
            )),
            (scope.e(
                SendDiagnosticEvent::class,
                null,
                null
            )),
            (scope.e(
                GetInitializationState::class,
                null,
                null
            )),
            (scope.e(
                AwaitInitialization::class,
                null,
                null
            ))
        )
    }
}
