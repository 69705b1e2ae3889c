/*
 * Turns a logo state and an optional Result into success or failure, checking the result's
 * exception first, then a missing state, then whether the result succeeded.
 */
package app.consent

import errors.MissingInstanceException
import errors.UnsuccessfulResultException

sealed class LogoResult {
    class Success(val value: LogoState) : LogoResult()
    class Failure(val cause: Throwable) : LogoResult()

    companion object {
        fun fromResult(value: LogoState?, result: Result<*>?): LogoResult = when {
            result?.exceptionOrNull() != null -> Failure(cause = result.exceptionOrNull()!!)
            value == null -> Failure(cause = MissingInstanceException())
            // A null result also fails here, because a null isSuccess is not true.
            result?.isSuccess != true -> Failure(cause = UnsuccessfulResultException())
            else -> Success(value = value)
        }
    }
}
