// Stand-in for Stream Chat's io.getstream.chat.android.client.utils.Result (5.x): data or an error.
package io.getstream.chat.android.client.utils

class Result<T> private constructor(private val value: T?, val errorMessage: String?) {
    val isSuccess: Boolean get() = errorMessage == null

    fun data(): T = if (isSuccess) value as T else throw IllegalStateException(errorMessage)

    companion object {
        fun <T> success(value: T) = Result(value, null)
        fun <T> error(message: String) = Result<T>(null, message)
    }
}
