package app.network

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import api.ApiResult
import retrofit2.HttpException

/**
 * Runs an API call and wraps its result or failure in an [ApiResult];
 * HTTP errors get code 0, any other failure code 1.
 */
interface ApiCalls {

    /**
     * Always switches to Dispatchers.IO, so callers may start it from the main thread.
     */
    suspend fun <T> safeApiCall(apiCall: suspend () -> T): ApiResult<T> = withContext(
        Dispatchers.IO) {
        try {
            ApiResult.ApiSuccess(apiCall())
        } catch (exception: Throwable) {
            if (exception is HttpException) {
                ApiResult.ApiError(0, throwable = exception)
            } else {
                ApiResult.ApiError(1, throwable = exception)
            }
        }
    }
}
