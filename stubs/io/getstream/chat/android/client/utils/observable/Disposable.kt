// Stand-in for Stream Chat's io.getstream.chat.android.client.utils.observable.Disposable (5.x).
package io.getstream.chat.android.client.utils.observable

fun interface Disposable {
    fun dispose()
}
