/*
 * Test helper that stands in for the React Native JavaScript side. It starts the main activity,
 * takes the chat and Q&A native modules from its React context, records every event the context
 * emits, and offers promises that store their outcome. idleUntil drives the main looper for the
 * tests, while open, draw and screenshot follow activity starts and render views.
 */
package com.dalteza.events

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.dalteza.events.chat.ChatManagerNativeModule
import com.dalteza.events.qna.QnaManagerNativeModule
import com.facebook.react.bridge.Promise
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Plays the JS host: starts MainActivity, calls the native modules as the JS does, keeps what comes back. */
class JsHost {
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val react = (activity.application as MainApplication).reactNativeHost.reactInstanceManager.currentReactContext
    val chat = react.getNativeModule(ChatManagerNativeModule::class.java)!!
    val qna = react.getNativeModule(QnaManagerNativeModule::class.java)!!
    /**
     * The listener adds events while tests read them; a copy-on-write list lets both happen
     * without a ConcurrentModificationException.
     */
    val events = CopyOnWriteArrayList<Pair<String, Any?>>()

    init {
        react.addEventListener { name, data -> events += name to data }
    }

    /**
     * Payloads of one event name in arrival order, as strings, so a map prints like
     * {chatInit=true}.
     */
    fun events(name: String) = events.filter { it.first == name }.map { it.second.toString() }

    /**
     * The fields are volatile because a module may settle the promise off the test thread while
     * idleUntil reads done; reject keeps only the code.
     */
    class Result(private val call: String) : Promise {
        @Volatile var done = false
        @Volatile var value: Any? = null
        @Volatile var error: String? = null

        override fun resolve(value: Any?) {
            this.value = value
            done = true
            println("js: $call -> $value")
        }

        override fun reject(code: String, message: String?) {
            error = code
            done = true
            println("js: $call failed $code $message")
        }
    }

    /** Runs the main looper until [done] holds. */
    fun idleUntil(done: () -> Boolean) {
        // At most 1000 rounds of draining the looper and sleeping 10 ms, about ten seconds of
        // sleep, before the test fails.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("condition not reached")
    }

    /** Starts the activity that [from] asked for. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(from: Activity = activity): T {
        // nextStartedActivity consumes the recorded intent, so each started activity can be opened
        // only once.
        val intent = shadowOf(from).nextStartedActivity ?: error("no activity started")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
    }

    /** Draws [view] (Compose lays its content out while drawing). */
    fun draw(view: View): Bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    /** Draws [view] into target/screens/[name].png. */
    fun screenshot(view: View, name: String) {
        // Drains the looper first so that pending work lands before drawing; the files go under
        // the working directory.
        shadowOf(Looper.getMainLooper()).idle()
        val bitmap = draw(view)
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: target/screens/$name.png")
    }
}
