package api

/**
 * Outcome of an API call made through ApiCalls.safeApiCall: the call's value, or the failure with its code (0 for an
 * HTTP error, 1 for any other) and cause.
 */
sealed class ApiResult<out T> {
    data class ApiSuccess<out T>(val data: T) : ApiResult<T>()

    data class ApiError(val code: Int, val throwable: Throwable? = null) : ApiResult<Nothing>() {
        val message: String?
            get() = throwable?.message
    }
}
