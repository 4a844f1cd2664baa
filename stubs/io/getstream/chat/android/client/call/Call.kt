// Stand-in for Stream Chat's io.getstream.chat.android.client.call.Call (stream-chat-android-client
// 5.x): execute() runs the request on the in-memory chat server; enqueue() runs it and hands the
// result to the callback on the main thread, as the real client does.
package io.getstream.chat.android.client.call

import android.os.Handler
import android.os.Looper
import io.getstream.chat.android.client.utils.Result

class Call<T> internal constructor(private val work: () -> Result<T>) {

    fun interface Callback<T> {
        fun onResult(result: Result<T>)
    }

    fun execute(): Result<T> = work()

    fun enqueue(callback: Callback<T> = Callback {}) {
        // The work runs on the caller's thread here; the real client runs it off the main thread.
        val result = work()
        Handler(Looper.getMainLooper()).post { callback.onResult(result) }
    }
}
