/*
 * Wraps a suspending API call so that it runs on the given dispatcher and returns a ResultApi
 * instead of throwing. Success carries the value. An I/O failure becomes NetworkError with code 0.
 * An HTTP error becomes GenericError with the status code and the parsed error body. Any other
 * throwable becomes GenericError with code 0 and a fixed message.
 */
package com.syvonix.restmanager.restapi

import com.squareup.moshi.Moshi
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.HttpException

suspend fun <T : Any> safeApiCall(
    dispatcher: CoroutineDispatcher,
    apiCall: suspend () -> T
): ResultApi<T> {
    return withContext(dispatcher) {
        try {
            ResultApi.Success(apiCall.invoke())
        } catch (throwable: IOException) {
            ResultApi.NetworkError(code = 0, error = Error(message = throwable.message))
        } catch (throwable: HttpException) {
            val code = throwable.code()
            val errorResponse = throwable.convertErrorBody()
            ResultApi.GenericError(code = code, error = errorResponse)
        } catch (throwable: Throwable) {
            ResultApi.GenericError(code = 0, error = Error(message = "Generic Error"))
        }
    }
}

private fun HttpException.convertErrorBody(): Error? {
    return try {
        // A missing body, or any failure while parsing it, yields null, so GenericError may carry
        // a null error.
        val bodySource = this.response()?.errorBody()?.source() ?: return null

        val moshi = Moshi.Builder().build()
        val jsonAdapter = moshi.adapter(Error::class.java)
        jsonAdapter.fromJson(bodySource)
    } catch (exception: Exception) {
        null
    }
}

sealed class ResultApi<out T> {
    data class Success<out T>(val value: T) : ResultApi<T>()
    data class NetworkError(val code: Int, val error: Error?) : ResultApi<Nothing>()
    data class GenericError(val code: Int, val error: Error?) : ResultApi<Nothing>()
}
